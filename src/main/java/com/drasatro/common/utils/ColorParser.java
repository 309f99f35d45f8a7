/*
 * Turns a hex colour string into an opaque ARGB int, for example "1a2b3c" becomes 0xFF1A2B3C.
 */
package com.drasatro.common.utils;

public class ColorParser {
	public static int parseHexColor(String hexColor) {
		while (hexColor.length() < 6) {
			hexColor = "0"+hexColor;
		}
		int color='\0';
		color|=255;
		// Starting from 0xFF, six 4-bit shifts move it into the alpha byte. Only the first six
		// characters are read, and a non-hex one adds 0; "fff" is padded to "000fff", giving
		// 0xFF000FFF.
		for (int i = 0; i < 6; i++) {

			color<<=4;
			char ch=hexColor.charAt(i);
			if (ch-'0' <= 9 && ch-'0' >= 0) {
				color+=ch-'0';
			} else if (ch-'A' <= 5 && ch-'A' >= 0){
				color+=10;
				color+=ch-'A';
			} else if (ch-'a' <= 5 && ch-'a' >= 0) {
				color+=10;
				color+=ch-'a';
			}
		}
		return color;
	}
}
