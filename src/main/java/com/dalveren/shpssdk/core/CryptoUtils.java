package com.dalveren.shpssdk.core;

import java.security.MessageDigest;

/**
 * Digests for fingerprints such as a package's signing certificate.
 */
public class CryptoUtils {

    /**
     * Lowercase hex of the SHA-1 digest of data, two digits per byte (a 20-byte digest gives 40
     * characters); "" when the digest cannot be made.
     */
    public static String digestString(String text) {
        return text == null ? "" : digestBytes(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String digestBytes(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0x0F, 16));
                hex.append(Character.forDigit(b & 0x0F, 16));
            }
            return hex.toString();
        } catch (Throwable e) {
            LogUtil.logWarningException(e);
            return "";
        }
    }
}
