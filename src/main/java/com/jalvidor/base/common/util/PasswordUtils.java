/*
 * Hashes the secret's UTF-8 bytes with MD5 and returns 32 lower-case hex characters, the same
 * result Md5Util.md5 gives for the same text.
 */
package com.jalvidor.base.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a secret (a drawn gesture) into the form that is sent and stored: its MD5, in hex.
 */
public class PasswordUtils {

    public static String encode(String secret) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff widens the byte as unsigned, so -1 becomes 255 and is printed as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
