package com.sf.isort.support.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The sn of outgoing messages, shared by all clients.
 */
public class Sequence {

    private static final AtomicInteger MCC_SN = new AtomicInteger();

    /**
     * One more for each call, wrapping within the 2-byte sn field.
     */
    public static int getMccSn() {
        return MCC_SN.incrementAndGet() & 0xFFFF;
    }
}
