package com.sf.isort.support.dispatcher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Unbounded queue between the link's threads and the looper.
 */
public class MessageQueue<T> {

    private final BlockingQueue<T> queue = new LinkedBlockingQueue<>();

    public void add(T message) {
        queue.add(message);
    }

    /**
     * Waits until a message is there.
     */
    public T take() throws InterruptedException {
        return queue.take();
    }
}
