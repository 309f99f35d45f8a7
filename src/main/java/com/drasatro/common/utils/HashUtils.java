/*
 * Computes MD5 digests of strings and files as lowercase hex, and holds two fixed tables with
 * helpers that index into them and print the resulting indices.
 */
package com.drasatro.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class HashUtils {

	private static final int tableOffsets[] = {3, 40, 12, 59, 56, 39, 49, 42, 34,
			15, 25, 14, 47, 14, 77, 44, 66, 40, 70, 65, 80, 37, 59,
			81, 62, 43, 40, 55, 74, 58, 76, 67, 55, 41, 64, 91, 49,
			77, 83, 73, 55, 67, 44, 105};

	private static final char charTable[] = {
			'A', 'f', 'g', 'U', 'y', 'q', '1', 'l', 'm',
			'n', 'F', 'a', 'L', 'M', '8', '9', 'c', '7', 'Y', 'Z', '3', 'Q', 'B',
			'C', 'T', '5', 'X', 'v', 't', 'u', 'i', 'R', 'x', 'S', 'G', 'k', 'D', '4',
			'h', '2', 'p', 'w', '6', 'V', 'W', 'e', 'z', '0', 'J', 'K', 'b',
			'E', 'd', 'H', 'I', 'r', 's', 'j', 'N', 'o', 'O', 'P', '=' ,'/'};

	/**
	 * text.getBytes() uses the platform default charset. Each of the 16 digest bytes becomes two
	 * hex digits, with a leading 0 for values under 0x10 (0x0a gives 0a), so a non-null result is
	 * 32 characters. The result is null only when MD5 is unavailable.
	 */
	public static String md5(String text) {
		byte[] digest;

		try {
			digest = MessageDigest.getInstance("MD5").digest(text.getBytes());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}

		StringBuilder hexString = new StringBuilder(digest.length *2);

		for (byte b : digest) {
			int i = (b & 0xFF);
			if (i < 0x10) {
				hexString.append('0');
			}

			hexString.append(Integer.toHexString(i));
		}

		return hexString.toString();
	}

	/**
	 * Returns null for a null, missing or non-file argument and on any read error. Otherwise the
	 * file is streamed in 1024-byte chunks and hex-encoded the same way as md5.
	 */
	public static String fileMd5(File file) {
		final byte[] buffer = new byte[1024];
		int length = 0;
		MessageDigest md5Digest;
		StringBuilder hexString = new StringBuilder();

		if(file == null || !file.isFile() || !file.exists()) {
			return null;
		}else {

			try {
				md5Digest = MessageDigest.getInstance("MD5");
				try (FileInputStream in = new FileInputStream(file)) {
					while ((length = in.read(buffer, 0, 1024)) != -1) {
						md5Digest.update(buffer, 0, length);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			byte[] digest = md5Digest.digest();

			for (byte b : digest) {
				int i = (b & 0xFF);
				if (i < 0x10) {
					hexString.append('0');
				}

				hexString.append(Integer.toHexString(i));
			}

			return hexString.toString();
		}
	}

	/**
	 * For each position i in source and each position j in charTable holding the same character,
	 * adds i + j; characters absent from the table add nothing.
	 */
	public static ArrayList<Integer> findKeyIndices() {
		String source = "U2FsdGVkX19Ukf/ubCdzOc4NhY8tzuzDCmisMpeG9Xg=";
		ArrayList<Integer> list = new ArrayList<>();
		char tempChar;

		for(int i = 0; i < source.length(); ++i) {
			tempChar = source.charAt(i);
			for(int j = 0; j < charTable.length; ++j) {
				if(tempChar == charTable[j])
					list.add(i + j);
			}
		}

		return list;
	}

	/**
	 * Character i of the result is charTable[tableOffsets[i] - i]; for example, position 1 with
	 * offset 40 reads index 39.
	 */
	public static String buildTableString() {
		String buildStr = "";

		for(int i = 0; i < tableOffsets.length; ++i)
			buildStr += charTable[tableOffsets[i] - i];

		return buildStr;
	}

	/**
	 * args is ignored; the indices go to standard output separated by commas, with a trailing
	 * comma and no newline.
	 */
	public static void printKeyIndices(String[] args) {
		ArrayList<Integer> list = findKeyIndices();

		for(int i = 0; i < list.size(); ++i)
			System.out.print(list.get(i) + ",");
	}

}
