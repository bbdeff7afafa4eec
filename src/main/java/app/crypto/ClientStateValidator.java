/*
 * Confirms that the client is personalized, meaning it has a certificate and its state is up to
 * date, before a channel is used.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientStateValidator implements CheckableChannel {

    private static final Logger logger = LoggerFactory.getLogger(ClientStateValidator.class);

    private final ClientState clientState;

    public ClientStateValidator(ClientState clientState) {
        this.clientState = clientState;
    }

    /**
     * Never returns false; a client state that is missing or out of date is reported by throwing
     * an ApiException instead.
     */
    @Override
    public boolean isAvailable() throws ApiException {
        boolean isPersonalized = clientState.getCertificate() != null &&
                clientState.isUpToDate();
        if (!isPersonalized) {
            logger.warn("Client state is to old, clear and personalize");
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR);
        }
        return true;
    }
}
