package com.sf.isort.support.utils;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class ChannelUtils {

    /**
     * The peer's "host:port", or null when the channel has no remote address.
     */
    public static String getRemoteAddress(Channel channel) {
        SocketAddress address = channel.remoteAddress();
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inet = (InetSocketAddress) address;
            return inet.getHostString() + ":" + inet.getPort();
        }
        return address == null ? null : address.toString();
    }
}
