// Stand-in for the Ping++ SDK: PingppResponse is the SDK's other name for its HTTP result h_2.
package com.pingplusplus.android

typealias PingppResponse = h_2
