package com.sf.isort.support.utils;

import com.sf.isort.support.protocol.exception.ParseException;

public class ByteUtils {

    /**
     * Reads the unsigned value of len bytes at index, big-endian unless littleEndian is set.
     *
     * @throws ParseException when the bytes run past the end of data
     */
    public static int readInt(byte[] data, int index, int len, boolean littleEndian) throws ParseException {
        if (index < 0 || len < 0 || index + len > data.length) {
            throw new ParseException(String.format("cannot read %d bytes at index %d of %d.", len, index, data.length));
        }
        int value = 0;
        for (int i = 0; i < len; i++) {
            int b = data[littleEndian ? index + len - 1 - i : index + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /**
     * Writes the low len bytes of value at index, big-endian unless littleEndian is set.
     */
    public static void fill(byte[] dest, int index, long value, int len, boolean littleEndian) {
        for (int i = 0; i < len; i++) {
            int shift = 8 * (littleEndian ? i : len - 1 - i);
            dest[index + i] = (byte) (value >>> shift);
        }
    }

    /**
     * Copies len bytes of src from srcIndex to dest at destIndex, stopping at the end of src; the
     * rest of dest is left as it is.
     */
    public static void fill(byte[] dest, int destIndex, byte[] src, int srcIndex, int len) {
        System.arraycopy(src, srcIndex, dest, destIndex, Math.min(len, src.length - srcIndex));
    }
}
