package com.sf.isort.support.protocol.exception;

/**
 * Received bytes that do not form a valid message.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
