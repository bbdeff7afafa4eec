package app.crypto;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * A channel that a connection needs, checked before the connection opens.
 */
public interface CheckableChannel {
    /** @return true when the channel can be used; may throw to say why not */
    boolean isAvailable() throws ApiException;
}
