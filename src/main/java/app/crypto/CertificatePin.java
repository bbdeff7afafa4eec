package app.crypto;

/**
 * A pinned certificate: the host name and its pin ("sha256/..." as OkHttp takes it).
 */
public class CertificatePin {
    private final String hostname;
    private final String pin;

    /**
     * The pin is expected in OkHttp's "sha256/" form. It is not checked here.
     */
    public CertificatePin(String hostname, String pin) {
        this.hostname = hostname;
        this.pin = pin;
    }

    public String getHostname() {
        return hostname;
    }

    public String getPin() {
        return pin;
    }
}
