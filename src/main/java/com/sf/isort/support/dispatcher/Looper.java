package com.sf.isort.support.dispatcher;

import com.sf.isort.support.listener.MessageListener;
import com.sf.isort.support.log.LogFactory;

/**
 * Hands each queued message to the listener, in order, on one thread of its own.
 */
public class Looper<T> {

    private final MessageQueue<T> queue;

    private final MessageListener<T> listener;

    private Thread thread;

    public Looper(MessageQueue<T> queue, MessageListener<T> listener) {
        this.queue = queue;
        this.listener = listener;
    }

    /**
     * Starts the thread. A listener that throws is logged, and the next message still comes.
     */
    public void loop() {
        thread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                T message;
                try {
                    message = queue.take();
                } catch (InterruptedException e) {
                    return;
                }
                try {
                    listener.handle(message);
                } catch (RuntimeException e) {
                    LogFactory.otherLogger.error("message listener failed", e);
                }
            }
        }, "looper");
        thread.start();
    }

    /**
     * Ends the thread; messages still queued are not handed on.
     */
    public void close() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
