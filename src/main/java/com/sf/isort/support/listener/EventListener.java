package com.sf.isort.support.listener;

/**
 * Implemented by the library's caller to hear of events.
 */
public interface EventListener<T> {

    void handle(T event);
}
