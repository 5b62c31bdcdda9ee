package com.sf.isort.support.event;

import java.util.EventObject;

/**
 * The base of the events; it carries its source.
 */
public abstract class Event extends EventObject {

    public Event(Object source) {
        super(source);
    }
}
