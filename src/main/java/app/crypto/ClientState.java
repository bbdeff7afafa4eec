package app.crypto;

/**
 * The state of this client: what it runs on and whether it is personalized and up to date.
 */
public interface ClientState {
    String getVendor();

    String getModel();

    String getVersion();

    String getLanguage();

    String getHardwareId();

    /** @return the time since the client was set up, in milliseconds */
    long getElapsedMillis();

    /** @return the client's certificate, null until it is personalized */
    byte[] getCertificate();

    /**
     * What counts as up to date is left to the implementation.
     */
    boolean isUpToDate();
}
