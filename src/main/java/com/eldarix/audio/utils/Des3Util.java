/*
 * Triple DES in CBC mode with PKCS5 padding over UTF-8 text, with the ciphertext carried as Base64
 * without line breaks. Each call builds a fresh cipher from the fixed key and IV constants, so the
 * static methods share no cipher state. Both methods return null on null input and on any failure,
 * after logging the error.
 */
package com.eldarix.audio.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密(DESede/CBC/PKCS5Padding)，密文为Base64文本。
 * 请求体与返回的encryptStr都用它；服务端用同一个key和iv。
 */
public class Des3Util {

    // 项目自定的密钥(24字节)与向量(8字节)
    private static final String SECRET_KEY = "eldarix.audio.3des.key24";
    private static final String IV = "eldx3des";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    private static Cipher getCipher(int mode) throws Exception {
        // DESedeKeySpec reads the first 24 bytes of the key constant's UTF-8 form, and the IV must
        // be 8 bytes to match the block size.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /**
     * 加密，失败返回null
     */
    public static String encode(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] data = getCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("Des3Util.encode: " + e);
            return null;
        }
    }

    /**
     * 解密，失败返回null
     */
    public static String decode(String encryptText) {
        if (encryptText == null) {
            return null;
        }
        try {
            // DEFAULT decoding also accepts the no-wrap text that encode produces; a wrong key, IV
            // or padding throws and so ends in null.
            byte[] data = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("Des3Util.decode: " + e);
            return null;
        }
    }
}
