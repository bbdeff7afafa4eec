package app.crypto;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;

/**
 * Opens sessions with the secure element.
 */
public interface SessionFactory {
    /**
     * Failure to open is reported as SessionException.
     */
    Session openSession(SessionParameters parameters) throws SessionException;
}
