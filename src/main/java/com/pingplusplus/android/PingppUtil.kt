/*
 * Sends HTTP(S) requests on a background task and passes the status, body and headers to the
 * caller's callback, alongside small helpers for HMAC-SHA256 signing, random ints and
 * installed-package checks. One process-wide instance is built lazily by a holder object, and
 * ins(context) stores the application context once and runs device-id setup with it. httpPost
 * wraps its arguments in HttpRequestParams, an AsyncTask runs httpRequest off the main thread, and
 * onPostExecute logs the result and calls the callback on the main thread. hmac reads the shared
 * hmacKey, which must be set before it gives a result.
 */
package com.pingplusplus.android

import android.content.Context
import android.content.pm.PackageManager
import android.os.AsyncTask
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import java.util.Random
import java.util.Scanner
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject

class PingppUtil(context: Context?) {
    
    /**
     * A null context, as the holder passes before ins(context) has stored one, skips device-id
     * setup here.
     */
    init {
        if (context != null)
            initDeviceIds(context)
    }

    val deviceIds: String
        get() = "00_NULL"

    fun initDeviceIds(context: Context?) {
    }

    /**
     * http request params
     */
    inner class HttpRequestParams(val urlString: String?, val data: Any?, val method: String,
                                  val headers: Map<String, String>?,
                                  val callback: PingppHttpCallback?)

    /**
     * Holds the lazily created singleton.
     */
    private object PingppUtilHolder {
        /**
         * Built on the first access to the holder, with whatever appContext holds at that moment;
         * later changes to appContext don't rebuild it.
         */
        val client = PingppUtil(appContext)
    }

    /**
     * http(s) post
     */
    @JvmOverloads
    fun httpPost(urlString: String?, data: Any?, headers: Map<String, String>?, callback: PingppHttpCallback? = null){
        // Returns at once; the response only ever reaches the callback, and only if httpRequest
        // returns non-null.
        val param = HttpRequestParams(urlString, data, "POST", headers, callback)
        HttpRequestTask().execute(param)
    }

    companion object {

        /**
         * The range is min up to max - 1, so randomInt(3, 7) gives 3 to 6; max must exceed min,
         * since nextInt throws for a bound of zero or less.
         */
        fun randomInt(min: Int, max: Int): Int {
            val rand = Random()
            return rand.nextInt(max - min) + min
        }

        /**
         * singleton
         */
        private var appContext: Context? = null

        @JvmStatic
        fun ins(): PingppUtil {
            return PingppUtilHolder.client
        }

        @JvmStatic
        fun ins(context: Context): PingppUtil {
            // Reading client first builds the instance, with a null context on the very first
            // call, which is why device-id setup is run explicitly below.
            val util = PingppUtilHolder.client
            // Only the first context is kept; later calls get the same instance and skip setup.
            if (appContext == null) {
                appContext = context.applicationContext
                util.initDeviceIds(appContext)
            }
            return util
        }

        private fun getResponseBody(stream: InputStream?): String {
            if (stream == null)
                return ""
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty body has no token and gives "".
            val scanner = Scanner(stream, "UTF-8").useDelimiter("\\A")
            val s = if (scanner.hasNext()) scanner.next() else ""
            stream.close()
            return s
        }

        fun httpRequest(httpRequestParams: HttpRequestParams): PingppResponse? {
            val urlString = httpRequestParams.urlString
            val data = httpRequestParams.data
            val method = httpRequestParams.method
            val headers = httpRequestParams.headers

            // A malformed URL is logged and yields null, so no callback fires for it.
            val httpUrl: URL? = try {
                URL(urlString)
            } catch (e: MalformedURLException) {
                PingppLog.e(e)
                null
            }
            if (httpUrl == null)
                return null

            val conn: HttpURLConnection? = try {
                if ("https" == httpUrl.protocol) {
                    httpUrl.openConnection() as HttpsURLConnection
                } else {
                    httpUrl.openConnection() as HttpURLConnection
                }
            } catch (e: IOException) {
                PingppLog.e(e)
                null
            }

            if (conn == null)
                return null
            // Five-second limits on connecting and on each read.
            conn.connectTimeout = 5 * 1000
            conn.readTimeout = 5 * 1000
            conn.useCaches = false
            headers?.forEach { (key, value) ->
                conn.setRequestProperty(key, value)
            }
            try {
                conn.requestMethod = method
                if ("POST" == method) {
                    conn.doOutput = true
                    // Set after the caller's headers, so it replaces any Content-Type they passed.
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")

                    // A String is sent as it is, a Map as a JSON object, a List as a JSON array,
                    // and anything else, null included, as an empty object.
                    val json = when (data) {
                        is String -> data
                        is Map<*, *> -> JSONObject(data).toString()
                        is List<*> -> JSONArray(data).toString()
                        else -> "{}"
                    }

                    // use closes the output stream once the body is written.
                    conn.outputStream.use {
                        it.write(json.toByteArray(Charset.forName("UTF-8")))
                    }
                }
                // Reading responseCode sends the request and blocks until the reply's status
                // arrives.
                val responseCode = conn.responseCode
                // Codes outside 200..299 are read from errorStream, because HttpURLConnection's
                // inputStream throws for error statuses; errorStream is null when no body came.
                val bodyStream: InputStream? = if (responseCode in 200..299) conn.inputStream else conn.errorStream
                val responseBody =  getResponseBody(bodyStream)
                // For example a 404 with no body gives a null errorStream, so the body here is "".
                return PingppResponse(responseCode, responseBody, conn.headerFields, httpRequestParams.callback)
            } catch (e: IOException) {
                PingppLog.e(e)
                // -1, as HttpURLConnection gives for no valid response, so the callback learns of the failure.
                return PingppResponse(-1, e.toString(), null, httpRequestParams.callback)
            } finally {
                // Runs after the success or failure response is built, so the connection is
                // released on both paths.
                conn.disconnect()
            }

        }

        /**
         * The HMAC key, set by the app from its own configuration; none is built in.
         */
        @JvmStatic
        var hmacKey: String? = null

        /**
         * HMAC-SHA256, returned as a lowercase hex string; null while no key is set
         */
        @JvmStatic
        fun hmac(inStr: String): String? {

            var outStr: String? = null

            try {
                // Key and input are both encoded as UTF-8, the default for Kotlin's toByteArray.
                val key = (hmacKey ?: return null).toByteArray()
                val mKey = SecretKeySpec(key, "HmacSHA256")
                val mac = Mac.getInstance("HmacSHA256")
                mac.init(mKey)

                val result = mac.doFinal(inStr.toByteArray())
                val sb = StringBuilder()
                // Each byte is masked to 0..255 and padded to two hex digits, so 0x0a gives "0a"
                // and -1 gives "ff"; the 32-byte digest becomes 64 characters.
                for (b in result) {
                    val data = b.toInt() and 0xff
                    if (data < 16) {
                        sb.append("0")
                    }
                    sb.append(Integer.toHexString(data))
                }
                outStr = sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                PingppLog.e(e)
            } catch (e: UnsupportedEncodingException) {
                PingppLog.e(e)
            }

            return outStr
        }

        fun isAppInstalled(context: Context, packageName: String): Boolean{
            try {
                // getPackageInfo throws NameNotFoundException for a package that isn't installed,
                // which lands in false below.
                val packageInfo = context.getPackageManager().getPackageInfo(packageName, 0)
                return packageInfo != null
            } catch (e: PackageManager.NameNotFoundException) {
                PingppLog.e(e)
            }
            return false
        }

        /**
         * Runs the request off the main thread and logs the response.
         */
        private class HttpRequestTask: AsyncTask<HttpRequestParams, Void, PingppResponse?>(){

            override fun doInBackground(vararg params: HttpRequestParams): PingppResponse? {
                // Only the first parameter set is used; httpPost always passes exactly one.
                return httpRequest(params[0])
            }

            /**
             * Runs on the main thread; failed requests still arrive here as status -1 with the
             * exception text as body.
             */
            override fun onPostExecute(result: PingppResponse?) {
                if (result != null) {
                    PingppLog.i("status code: ${result.statusCode}")
                    PingppLog.i(result.body)
                    val callback = result.callback
                    if (callback != null)
                        callback.onResult(result)
                }else{
                    PingppLog.d("response is null")
                }
            }
        }
    }
}
