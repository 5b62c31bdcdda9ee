/*
 * Turns bytes and ints into upper-case hex text.
 */
package com.sf.isort.support.utils;

public class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits a byte, with no separator.
     */
    public static String bytesToHexString(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask after the shift drops the sign bits a negative byte brings: (byte) 0xF3 is
            // -13, -13 >> 4 is -1, and -1 & 0x0F gives 15, so the digits are F and 3.
            builder.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    public static String toHexString(int value) {
        return Integer.toHexString(value).toUpperCase();
    }
}
