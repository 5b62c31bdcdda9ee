package com.sf.isort.support.protocol;

/**
 * A message that a session can write to its channel.
 */
public interface Message {
}
