package com.sf.isort.support.session;

import io.netty.util.AttributeKey;

public class AttributeKeys {

    /**
     * The session of a channel.
     */
    public static final AttributeKey<Session> SESSION = AttributeKey.valueOf("session");
}
