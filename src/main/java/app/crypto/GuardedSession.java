package app.crypto;

import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;

public class GuardedSession implements Session, SessionBase {
    private static final org.slf4j.Logger LOG;
    private final com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection openConnection;
    private boolean open;
    private final com.assaabloy.seos.access.Session session;

    static {
        LOG = org.slf4j.LoggerFactory.getLogger(GuardedSession.class);
    }

    public GuardedSession(com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection openConnection, com.assaabloy.seos.access.Session session) {
        super();
        this.openConnection = openConnection;
        this.session = session;
        this.open = true;
    }

    private void ensureOpen() {
        if(!this.isSessionOpen()) {
            app.crypto.GuardedSession.LOG.warn("Verify session inactive: Secure element session is not open, throwing API exception");
            throw new com.assaabloy.mobilekeys.api.internal.util.ApiException(com.assaabloy.mobilekeys.api.internal.InternalErrorCode.API_SESSION_CLOSED);
        }
    }

    @Override
    public void close() {
        if(this.open) {
            this.open = false;
            this.session.close();
            this.openConnection.close();
        }
    }

    @Override
    public <T> com.assaabloy.seos.access.commands.CommandResult<T> execute(com.assaabloy.seos.access.commands.Command<T> command) {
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
    public void reSelect(com.assaabloy.seos.access.SessionParameters sessionParameters) throws SessionException {
        this.ensureOpen();
        this.session.reSelect(sessionParameters);
    }

    @Override
    public com.assaabloy.seos.access.domain.SelectionResult selectionResult() {
        this.ensureOpen();
        return this.session.selectionResult();
    }
}
