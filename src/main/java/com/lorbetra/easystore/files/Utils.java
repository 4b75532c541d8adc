/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.lorbetra.easystore.files;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and a null text throws here because only
            // NoSuchAlgorithmException is caught.
            digest.update(text.getBytes());
            byte messageDigestMD5[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigestMD5) {
                // Masking with 0xFF turns a negative byte into 0–255, so -1 becomes "ff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values, so byte 0x0A gives "0a" rather than "a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }
}
