/*
 * Converts between strings and Base64 over UTF-8 bytes with the NO_WRAP flag, so output has no
 * line breaks; for example encodeBase64("hi") gives "aGk=". Both methods return an empty string if
 * UTF-8 is unavailable.
 */
package com.drasatro.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    public static String decodeBase64(String base64) {
        String decodedString = "";
		try {
			decodedString = new String(Base64.decode(base64.getBytes("UTF-8"),
					Base64.NO_WRAP), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return decodedString;
    }

    public static String encodeBase64(String s) {
        String encodedString = "";
		try {
			byte[] b = s.getBytes("UTF-8");
			encodedString = new String(Base64.encode(b, Base64.NO_WRAP));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return encodedString;
    }
  
}
