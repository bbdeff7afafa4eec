package app.crypto;

/**
 * Prepares the simulated card before an applet is loaded. {@link SeosApplet} finds its method
 * by a hidden name, which is not decoded in this build.
 */
public final class AppletBootstrap {
    private AppletBootstrap() {
    }

    /** Drops response data left from an earlier exchange. */
    public static void start() {
        // The taken data is discarded.
        ResponseBuffer.take();
    }
}
