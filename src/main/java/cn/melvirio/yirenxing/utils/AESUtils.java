/*
 * Encrypts a string's UTF-8 bytes with AES in ECB mode using the class's fixed key and returns
 * single-line Base64; any failure prints the stack trace and yields null.
 */
package cn.melvirio.yirenxing.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	private static final String KEY = "yirenxing2016key";

	/** AES/ECB/PKCS5Padding 加密，结果为 Base64 */
	public static String encode(String str) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
