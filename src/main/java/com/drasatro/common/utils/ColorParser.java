package com.drasatro.common.utils;

public class ColorParser {
	/**
	 * Builds 0xFFRRGGBB: alpha starts at 255, then six 4-bit shifts follow. For example, "1a2b3c"
	 * gives 0xFF1A2B3C, and "fff" is padded to "000fff". Only six characters are read, and any
	 * other character adds 0.
	 */
	public static int parseHexColor(String hexColor) {
		while (hexColor.length() < 6) {
			hexColor = "0"+hexColor;
		}
		int c='\0';
		c|=255;
		for (int i = 0; i < 6; i++) {

			c<<=4;
			char ch=hexColor.charAt(i);
			if (ch-'0' <= 9 && ch-'0' >= 0) {
				c+=ch-'0';
			} else if (ch-'A' <= 5 && ch-'A' >= 0){
				c+=10;
				c+=ch-'A';
			} else if (ch-'a' <= 5 && ch-'a' >= 0) {
				c+=10;
				c+=ch-'a';
			}
		}
		return c;
	}
}
