package com.sf.isort.support.session;

import com.sf.isort.support.protocol.Message;

/**
 * Keeps the open sessions by id.
 */
public interface ISessionManager {

    void addSession(String sessionId, Session session);

    Session getSession(String sessionId);

    void removeSession(String sessionId);

    /**
     * Writes the message to the session with that id; false when there is none.
     */
    boolean sendMessage(String identify, Message message);

    void sendAllChannelMessage(Message message);
}
