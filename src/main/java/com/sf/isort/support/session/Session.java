/*
 * Wraps one Netty channel and gives it an id. Writes and close go straight to the channel, so a
 * session is only as open as its channel.
 */
package com.sf.isort.support.session;

import com.sf.isort.support.protocol.Message;

import io.netty.channel.Channel;

/**
 * One link, known by a unique id.
 */
public class Session {

    private final Channel channel;

    /**
     * Null until setSessionUniqueId is called; the constructor does not set it.
     */
    private String sessionUniqueId;

    public Session(Channel channel) {
        this.channel = channel;
    }

    public String getSessionUniqueId() {
        return sessionUniqueId;
    }

    public void setSessionUniqueId(String sessionUniqueId) {
        this.sessionUniqueId = sessionUniqueId;
    }

    public void write(Message message) {
        // Each message is flushed at once rather than batched with later writes.
        channel.writeAndFlush(message);
    }

    public void close() {
        channel.close();
    }
}
