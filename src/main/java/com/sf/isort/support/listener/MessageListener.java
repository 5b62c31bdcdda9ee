package com.sf.isort.support.listener;

/**
 * Implemented by the library's caller; the looper calls it with each received message, in order.
 */
public interface MessageListener<T> {

    void handle(T message);
}
