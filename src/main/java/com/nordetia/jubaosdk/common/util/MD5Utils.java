/*
 * Computes a file's MD5 digest and returns it as a lowercase hex string, or null when the file
 * can't be read, using one MessageDigest created once for the class, one call at a time.
 */
package com.nordetia.jubaosdk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5算法工具类
 */
public class MD5Utils {

	private static final String ALGORITHM_MD5 = "MD5";
	private static MessageDigest messageDigest = null;

	static {
		try {
			messageDigest = MessageDigest.getInstance(ALGORITHM_MD5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private static char hexDigits[] = {
	// CHECKSTYLE:OFF
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
			'd', 'e', 'f' };

	// CHECKSTYLE:ON

	private static void appendHexPair(byte b, StringBuffer buffer) {
		// Masking first avoids sign extension: byte 0xAB is -85, and (b & 0xf0) >> 4 gives 10,
		// 'a', while b & 0xf gives 11, 'b'.
		char c0 = hexDigits[(b & 0xf0) >> 4];// 取字节中高4位的数字转换
		char c1 = hexDigits[b & 0xf]; // 取字节中低4位的数字转换
		buffer.append(c0);
		buffer.append(c1);
	}

	private static String bufferToHex(byte bytes[]) {
		return bufferToHex(bytes, 0, bytes.length);
	}

	/**
	 * Encodes n bytes starting at index m, two characters each, so a 16-byte MD5 digest gives 32
	 * characters.
	 */
	private static String bufferToHex(byte bytes[], int m, int n) {
		StringBuffer stringbuffer = new StringBuffer(2 * n);
		int k = m + n;
		for (int l = m; l < k; l++) {
			appendHexPair(bytes[l], stringbuffer);
		}
		return stringbuffer.toString();
	}

	public static synchronized String getFileMD5(final File file) {
		InputStream fis = null;
		byte[] buffer = new byte[1024];
		try {
			fis = new FileInputStream(file);
			int numRead = 0;
			while ((numRead = fis.read(buffer)) > 0) {
				messageDigest.update(buffer, 0, numRead);
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			messageDigest.reset();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			messageDigest.reset();
			return null;
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// digest() also resets the shared MessageDigest, so the next call starts clean.
		return bufferToHex(messageDigest.digest());
	}

}
