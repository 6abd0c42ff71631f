/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, turning a text key into 16
 * bytes of key material and carrying ciphertext as Base64 text. Both methods derive the key the
 * same way, so text encrypted with one key decrypts only with a key whose first 16 UTF-8 bytes
 * match.
 */
package com.kt.watchcfmanager.core;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 암호화하기 위한 클래스
 **/
public class AesCipher {

    public static String decrypt(String text, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher aesCBC = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        byte[] keyBytes = key.getBytes("UTF-8");
        // At most 16 key bytes are copied and the rest stay zero. A key of "abc" gives 3 bytes and
        // then 13 zeros, and a 20-byte key is cut to its first 16, so keys that share a 16-byte
        // prefix are equivalent.
        System.arraycopy(keyBytes, 0, iv, 0, keyBytes.length > iv.length ? iv.length : keyBytes.length);
        // The same 16-byte array is both the AES-128 key and the IV, so this derivation must stay
        // identical in encrypt and decrypt.
        SecretKeySpec skeySpec = new SecretKeySpec(iv, "AES");

        aesCBC.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        byte[] decrypted = aesCBC.doFinal(bytes);

        return new String(decrypted, "UTF-8");
    }

    public static String encrypt(String data, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher aesCBC = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        byte[] keyBytes = key.getBytes("UTF-8");
        System.arraycopy(keyBytes, 0, iv, 0, keyBytes.length > iv.length ? iv.length : keyBytes.length);
        SecretKeySpec skeySpec = new SecretKeySpec(iv, "AES");
        aesCBC.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] messageDigest = aesCBC.doFinal(data.getBytes("UTF-8"));

        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline, and
        // decrypt's Base64.decode accepts that form back.
        return Base64.encodeToString(messageDigest, Base64.DEFAULT);
    }

}
