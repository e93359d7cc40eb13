/*
 * Decrypts Base64 text with AES in CBC mode, taking key and IV bytes from the given strings, then
 * removes trailing padding from the UTF-8 result. Any exception is printed and an empty string
 * returned.
 */
package monitor.log;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String decrypt(String cryptogram, String secretKey, String vector) {
        try {
            byte[] cryptblock = Base64.decode(cryptogram, Base64.DEFAULT);
            // NoPadding leaves the padding in the plaintext, so stripPadding removes it
            // afterwards.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(), "AES"), new IvParameterSpec(vector.getBytes()));
            byte[] decryptbyte = cipher.doFinal(cryptblock);
            return stripPadding(new String(decryptbyte, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // The last character holds the number of padding characters to remove
    public static String stripPadding(String str) {
        // Example: a 16-character result whose last character has value 4 yields its first 12
        // characters.
        char i = str.charAt(str.length() - 1);
        return str.substring(0, str.length() - i);
    }
}
