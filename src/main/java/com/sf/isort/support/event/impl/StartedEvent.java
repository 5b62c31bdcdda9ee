/*
 * Event telling listeners that a client started or stopped; the flag says which, and the source is
 * whatever object the sender passes.
 */
package com.sf.isort.support.event.impl;

import com.sf.isort.support.event.Event;

/**
 * A client was started or stopped.
 */
public class StartedEvent extends Event {

    private final boolean started;

    public StartedEvent(Object source, boolean started) {
        super(source);
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }
}
