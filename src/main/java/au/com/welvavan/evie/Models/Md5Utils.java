/*
 * MD5 helpers that return lowercase 32-digit hex digests for a file's bytes or a string, plus a
 * check that compares a file's digest with an expected hex string.
 */
package au.com.welvavan.evie.Models;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * Returns false for a null argument, a file that cannot be opened, or a mismatch; the hex
     * comparison ignores letter case.
     */
    public static boolean verifyMd5(String compareMd5, File file) {
        if (compareMd5 == null || file == null) {
            return false;
        }
        String fileMd5 = fileMd5(file);
        if (fileMd5 == null) {
            return false;
        }
        return fileMd5.equalsIgnoreCase(compareMd5);
    }

    /**
     * Returns null when the file cannot be opened or MD5 is unavailable; a read error partway
     * through is rethrown as a RuntimeException instead.
     */
    public static String fileMd5(File file) {
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                try {
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read > 0) {
                            instance.update(buffer, 0, read);
                        } else {
                            byte[] digest = instance.digest();
                            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a
                            // prints only 31 digits; %32s pads on the left with spaces, and
                            // replace turns those into zeros.
                            return String.format("%32s", new Object[]{new BigInteger(1, digest).toString(16)}).replace(' ', '0');
                        }
                    }
                } catch (IOException e) {
                    throw new RuntimeException("Unable to process file for MD5", e);
                } finally {
                    try {
                        // Runs on every exit, including the return; a close failure is only
                        // logged, so a computed digest is still returned.
                        fileInputStream.close();
                    } catch (IOException e) {
                        AppLog.logMessage("Exception on closing MD5 input stream");
                    }
                }
            } catch (FileNotFoundException e) {
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String stringMd5(String str) {
        // Null or empty input gives an empty string rather than a digest; null comes back only
        // when MD5 is unavailable.
        if (str == null || str.length() == 0) return "";
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        // getBytes uses the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        instance.update(str.getBytes());
        byte[] digest = instance.digest();
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : digest) {
            // Bytes below 16 get a leading zero so every byte takes two digits; for example, 0x0a
            // becomes "0a", not "a".
            if ((b & 255) < 16) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("0");
                stringBuilder.append(Integer.toHexString(b & 255));
                stringBuffer.append(stringBuilder.toString());
            } else {
                stringBuffer.append(Integer.toHexString(b & 255));
            }
        }
        return stringBuffer.toString();
    }
}
