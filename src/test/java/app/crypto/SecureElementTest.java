/*
 * Tests the layers around a Seos secure element session. A fake Session answers every command with
 * two ADFs and a chosen status word, and it logs both the hidden-files flag of each listing and
 * each close into one list. The order of that list shows which listing SessionKeyLister asked for
 * and that it closed the session afterwards, on success and on failure. Two further tests check
 * that GuardedSession closes its connection once and refuses later commands, and that
 * SeosAppletSession refuses transmit and select while uninitialized.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SecureElementTest {
    private final List<Object> calls = new ArrayList<>();

    /** A secure element holding two ADFs, answering with the given status word. */
    private Session session(final int statusWord) {
        return new Session() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> CommandResult<T> execute(Command<T> command) {
                // Every command is cast to Commands.ListAdf, so this fake serves only listings;
                // its omitHidden flag goes into calls.
                calls.add(((Commands.ListAdf) command).omitHidden);
                Map<Oid, Metadata> adfs = new HashMap<>();
                adfs.put(new Oid(), new Metadata());
                adfs.put(new Oid(), new Metadata());
                return new CommandResult<>(statusWord, (T) adfs);
            }

            // The session counts as open until close has logged "closed".
            public boolean isOpen() { return !calls.contains("closed"); }
            public void reSelect(SessionParameters sessionParameters) { }
            public SelectionResult selectionResult() { return new SelectionResult(); }
            public void close() { calls.add("closed"); }
        };
    }

    @Test
    public void listsTheKeysOfAnAdminSessionAndClosesIt() throws Exception {
        SessionKeyLister lister = new SessionKeyLister(parameters -> {
            // The lister must open the session with the exact ADMIN_SESSION_PARAMS instance,
            // checked by identity.
            assertTrue(parameters == MobileKeys.ADMIN_SESSION_PARAMS);
            // 0x9000 is the ISO 7816 success status word.
            return session(0x9000);
        });
        assertEquals(2, lister.listUserKeys().size());
        // User keys are listed with omitHidden true and the session is closed right after;
        // listAllKeys then lists with false.
        assertEquals(true, calls.get(0));
        assertEquals("closed", calls.get(1));
        lister.listAllKeys();
        assertEquals(false, calls.get(2));
    }

    @Test
    public void aFailedListingIsASecureElementErrorAndStillCloses() throws Exception {
        try {
            // The failing status 0x6A82 is expected to raise SecureElementException.
            new SessionKeyLister(parameters -> session(0x6A82)).listAllKeys();
            fail();
        } catch (SecureElementException e) {
            // Even on the error, the last recorded call is the close.
            assertEquals("closed", calls.get(calls.size() - 1));
        }
    }

    @Test
    public void aGuardedSessionRefusesCommandsOnceClosed() {
        int[] connectionsClosed = {0};
        GuardedSession guarded = new GuardedSession(() -> connectionsClosed[0]++, session(0x9000));
        guarded.execute(Commands.listAdf(true, true));
        guarded.close();
        // A second close must not close the connection again, so the counter stays at 1.
        guarded.close();
        assertFalse(guarded.isOpen());
        assertEquals(1, connectionsClosed[0]);
        try {
            // Once closed, execute throws ApiException with the API_SESSION_CLOSED name as its
            // message.
            guarded.execute(Commands.listAdf(true, true));
            fail();
        } catch (ApiException e) {
            assertEquals(InternalErrorCode.API_SESSION_CLOSED.name(), e.getMessage());
        }
    }

    @Test
    public void theAppletSessionRefusesCommandsUntilAFileIsWritten() throws Exception {
        // Nothing has been written to a new applet session, so both transmit and selectApplet
        // throw and it reports not initialized.
        SeosAppletSession applet = new SeosAppletSession(new PassThroughCipher());
        try {
            applet.transmit(SeosApduFactory.clearFileSystemCommand());
            fail();
        } catch (SecureElementException expected) {
        }
        try {
            applet.selectApplet();
            fail();
        } catch (SecureElementException expected) {
        }
        assertFalse(applet.isInitialized());
    }
}
