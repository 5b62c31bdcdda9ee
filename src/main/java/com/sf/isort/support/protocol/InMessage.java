package com.sf.isort.support.protocol;

/**
 * A message received from a peer.
 */
public interface InMessage extends Message {
}
