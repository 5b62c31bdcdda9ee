package com.sf.isort.support.event.impl;

import com.sf.isort.support.event.Event;

import io.netty.channel.Channel;

/**
 * A link came up or went down; its source is the channel.
 */
public class ConnectedEvent extends Event {

    private final boolean connected;

    private final String remoteAddress;

    public ConnectedEvent(Channel channel, boolean connected, String remoteAddress) {
        super(channel);
        this.connected = connected;
        this.remoteAddress = remoteAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The peer's "host:port".
     */
    public String getRemoteAddress() {
        return remoteAddress;
    }
}
