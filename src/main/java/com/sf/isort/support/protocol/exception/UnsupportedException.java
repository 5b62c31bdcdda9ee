package com.sf.isort.support.protocol.exception;

/**
 * A received message whose type is not handled.
 */
public class UnsupportedException extends Exception {

    public UnsupportedException(String message) {
        super(message);
    }
}
