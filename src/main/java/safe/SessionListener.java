package safe;

/**
 * Told each time the tracking session id changes (app.core2.SessionManager2.updateSessionId).
 */
public interface SessionListener {

    void sessionIdChanged(String sessionId);
}
