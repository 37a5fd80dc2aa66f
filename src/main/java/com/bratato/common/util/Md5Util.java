/*
 * Computes MD5 digests of strings and files; both methods render the digest as lowercase hex
 * through toHex.
 */
package com.bratato.common.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    /** 字符串（UTF-8）的MD5，32位小写十六进制 */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Java requires every platform to provide MD5 and UTF-8, so this mainly wraps the
            // checked exceptions. A null text also ends here, its NullPointerException wrapped.
            throw new IllegalStateException(e);
        }
    }

    /** 文件内容的MD5；读取失败时返回 "" */
    public static String getFileMd5(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so large files are hashed without loading them whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            // A missing file and a read error both give "", so the result alone cannot tell them
            // apart.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff removes sign extension and %02x pads to two digits. For example,
            // byte -1 gives "ff" and 10 gives "0a"; the 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
