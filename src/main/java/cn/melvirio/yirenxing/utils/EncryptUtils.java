/*
 * Hashes the input with MD5, keeps the ten characters at indices 1 to 10, and returns
 * AESUtils.encode of them.
 */
package cn.melvirio.yirenxing.utils;

import an.melvirio.appoaframework.utils.MD5;

public class EncryptUtils {
    public static String encrypt(String str)
    {
        String md5 = MD5.GetMD5Code(str);
        String key = md5.substring(1, 11);
        String en = AESUtils.encode(key);

        return en;
    }
}
