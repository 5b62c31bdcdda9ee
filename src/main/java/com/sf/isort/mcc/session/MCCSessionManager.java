/*
 * Keeps one shared, thread-safe registry of sessions keyed by id, used to look sessions up and to
 * write a message to one session or to all of them.
 */
package com.sf.isort.mcc.session;

import com.sf.isort.support.protocol.Message;
import com.sf.isort.support.session.ISessionManager;
import com.sf.isort.support.session.Session;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 这是MCC的会话管理员
 */
public class MCCSessionManager implements ISessionManager {

    /**
     * Created eagerly at class load, so every caller of getInstance shares this one map.
     */
    private static MCCSessionManager instance = new MCCSessionManager();

    public static MCCSessionManager getInstance(){
        return instance;
    }
    private ConcurrentHashMap<String, Session> map = new ConcurrentHashMap<>();

    @Override
    public void addSession(String sessionId, Session session){
        // A second add under the same id replaces the earlier session.
        map.put(sessionId, session);
    }

    @Override
    public Session getSession(String sessionId) {
        // Unknown ids give null, which sendMessage treats as not sent.
        return map.getOrDefault(sessionId, null);
    }

    @Override
    public void removeSession(String sessionId) {
        if (!map.containsKey(sessionId)) {
            return;
        }
        map.remove(sessionId);
    }

    @Override
    public boolean sendMessage(String identify, Message message) {
        Session session = getSession(identify);
        if (session != null) {
            session.write(message);
            // True only means write was called, not that it succeeded.
            return true;
        }
        return false;
    }

    @Override
    public void sendAllChannelMessage(Message message) {
        // Iteration is weakly consistent, so sessions added or removed during the loop may or may
        // not receive the message.
        map.values().forEach(session -> session.write(message));
    }
}
