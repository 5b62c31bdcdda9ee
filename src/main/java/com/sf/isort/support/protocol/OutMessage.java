package com.sf.isort.support.protocol;

/**
 * A message sent to a peer.
 */
public interface OutMessage extends Message {
}
