/*
 * Tests three checks that gate a connection. ClientStateValidator is driven by a fake ClientState
 * with a chosen certificate and update flag. ConnectionValidator opens a connection only when
 * every CheckableChannel passes. SetupStepError turns an HTTP status, a step number and an error
 * code into an event and a property map.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ValidatorsTest {

    /**
     * Only the certificate and the up-to-date flag vary; the other answers are fixed values.
     */
    private static ClientState client(final byte[] certificate, final boolean upToDate) {
        return new ClientState() {
            public String getVendor() { return "v"; }
            public String getModel() { return "m"; }
            public String getVersion() { return "1"; }
            public String getLanguage() { return "en"; }
            public String getHardwareId() { return "hw"; }
            public long getElapsedMillis() { return 0; }
            public byte[] getCertificate() { return certificate; }
            public boolean isUpToDate() { return upToDate; }
        };
    }

    /**
     * A refusal must be an ApiException whose message is the ENDPOINT_ERROR name, not a false
     * return.
     */
    private static void assertRefused(CheckableChannel channel) {
        try {
            channel.isAvailable();
            fail();
        } catch (ApiException e) {
            assertEquals(InternalErrorCode.ENDPOINT_ERROR.name(), e.getMessage());
        }
    }

    @Test
    public void clientStateMustBePersonalizedAndUpToDate() {
        assertTrue(new ClientStateValidator(client(new byte[1], true)).isAvailable());
        assertRefused(new ClientStateValidator(client(new byte[1], false)));
        // A null certificate is refused even when the client is up to date.
        assertRefused(new ClientStateValidator(client(null, true)));
    }

    @Test
    public void connectionOpensOnlyWhenEveryChannelIsAvailable() {
        CheckableChannel ok = () -> true;
        // Without a callback the connection is a DefaultConnection; with one it is a
        // CallbackConnection.
        assertTrue(new ConnectionValidator(Arrays.asList(ok, ok)).openConnection() instanceof DefaultConnection);
        assertTrue(new ConnectionValidator(Collections.singletonList(ok), new MobileKeysCallback() {
            public void handleMobileKeysTransactionCompleted() {
            }

            public void handleMobileKeysTransactionFailed(com.assaabloy.mobilekeys.api.MobileKeysException error) {
            }
        }).openConnection() instanceof CallbackConnection);
        // There are two ways to fail: a channel that returns false and a validator that throws
        // ApiException.
        for (CheckableChannel bad : Arrays.<CheckableChannel>asList(() -> false,
                new ClientStateValidator(client(null, true)))) {
            try {
                new ConnectionValidator(Arrays.asList(ok, bad)).openConnection();
                fail();
            } catch (RuntimeException e) {
                // Either failure must surface as a RuntimeException other than ApiException. If
                // openConnection returned instead, fail() would throw AssertionError, which this
                // catch does not take.
                assertTrue(!(e instanceof ApiException));
            }
        }
    }

    @Test
    public void setupStepErrorNamesItsStepAndStatus() {
        SetupStepError error = new SetupStepError(500, 1, InternalErrorCode.ENDPOINT_ERROR);
        // Step 1 maps to SETUP_AKE_1, and the properties hold the HTTP status and the error code's
        // name.
        assertEquals(SetupStep.Code.SETUP_AKE_1, error.getEvent());
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("HTTP status", 500);
        expected.put("Status", "ENDPOINT_ERROR");
        assertEquals(expected, error.getProperties());
        // Step 3 is expected to map to SETUP_AKE_OVERFLOW.
        assertEquals(SetupStep.Code.SETUP_AKE_OVERFLOW, new SetupStepError(404, 3).getEvent());
        // Without an error code, Status holds the integer 0 instead of a name.
        assertEquals(0, new SetupStepError(404, 0).getProperties().get("Status"));
    }
}
