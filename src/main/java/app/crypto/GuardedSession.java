/*
 * Wraps a secure-element Session together with the connection it runs over, and refuses use after
 * closing. A local open flag, set by the constructor and cleared by close, is combined with the
 * wrapped session's own state to decide whether the session is open. execute, reSelect and
 * selectionResult check that state first. If the check fails, they throw an ApiException with
 * API_SESSION_CLOSED instead of forwarding the call.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuardedSession implements Session, SessionBase {
    private static final Logger LOG;
    private final SecureElementConnection connection;
    /**
     * Cleared only by close and never set again, so a closed wrapper stays closed even if the
     * inner session still reports open.
     */
    private boolean open;
    private final Session session;

    static {
        LOG = LoggerFactory.getLogger(GuardedSession.class);
    }

    public GuardedSession(SecureElementConnection connection, Session session) {
        super();
        this.connection = connection;
        this.session = session;
        this.open = true;
    }

    private void ensureOpen() {
        if(!this.isSessionOpen()) {
            LOG.warn("Verify session inactive: Secure element session is not open, throwing API exception");
            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }

    @Override
    public void close() {
        // The flag makes repeat calls do nothing, and the session is closed before the connection
        // it runs over.
        if(this.open) {
            this.open = false;
            this.session.close();
            this.connection.close();
        }
    }

    @Override
    public <T> CommandResult<T> execute(Command<T> command) {
        this.ensureOpen();
        return this.session.execute(command);
    }

    @Override
    public boolean isOpen() {
        return this.isSessionOpen();
    }

    @Override
    public boolean isSessionOpen() {
        return this.open && this.session.isOpen();
    }

    @Override
    public void reSelect(SessionParameters sessionParameters) throws SessionException {
        this.ensureOpen();
        this.session.reSelect(sessionParameters);
    }

    @Override
    public SelectionResult selectionResult() {
        this.ensureOpen();
        return this.session.selectionResult();
    }
}
