/*
 * Adapts an applet session to the secure-element connection API; closing the connection closes the
 * session.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;

import java.io.IOException;

/**
 * A connection to the simulated Seos secure element; closing it closes the applet session.
 */
public class SecureElementConnectionImpl implements SecureElementConnection {
    private final SeosAppletSession session;
    private final SecureStorage storage;

    public SecureElementConnectionImpl(SeosAppletSession session, SecureStorage storage) {
        this.session = session;
        this.storage = storage;
    }

    @Override
    public void close() {
        try {
            session.close();
        } catch (IOException e) {
            // The session's IOException is not passed on as it is: it is wrapped in a
            // SecureElementException, with the original kept as the cause.
            throw new SecureElementException("Failed to close the secure element", e);
        }
    }
}
