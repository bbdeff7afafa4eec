package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A ConnectionProvider that checks availability of its connection channels
 * before opening a connection.
 */
public class ConnectionValidator implements ConnectionProvider {

    public static int ruby = 2;

    public static int id;

    public static int packet;

    private static final Logger log;
    
    private final List<CheckableChannel> channels;
    private final MobileKeysCallback callback;

    static {
        id = 61;
        packet = 1;
        Logger logger = LoggerFactory.getLogger(ConnectionValidator.class);
        int value = getNoiseB();
        if (value * (getNoiseC() + value) % ruby != 0) {
            id = getNoiseB();
            packet = 70;
        }
        log = logger;
    }

	public ConnectionValidator(List<CheckableChannel> channels) {
        this.channels = channels;
        this.callback = null;
    }

    public ConnectionValidator(List<CheckableChannel> channels, MobileKeysCallback callback) {
        this.channels = channels;
        this.callback = callback;
    }

	public static int getNoiseB() { return 46; }

	public static int getNoiseC() { return 1; }

	@Override
    public SecureConnection openConnection() {
		log.debug(StringDecoder.decodeSimple("", '\u00f5', '\0'), this.channels.size());
		List<CheckableChannel> channels = this.channels;
		int current = id;
		if (current * (packet + current) % ruby != 0) {
			id = getNoiseB();
			packet = 56;
		}
		for (CheckableChannel channel : channels) {
			log.debug(StringDecoder.decode("", '\u00a6', 'L', '\u0001'), channel.getClass());
			try {
				boolean isAvailable = channel.isAvailable();
				if (!isAvailable) {
					log.error(StringDecoder.decode("", 'x', 'L', '\u0003'), channel.getClass());
					throw new RuntimeException(StringDecoder.decode("", 'J', 'L', '\0'));
				}
			} catch (ApiException ae) {
				log.error(StringDecoder.decode("", '\u00d9', 'g', '\0'), channel.getClass(), ae);
				throw new RuntimeException(StringDecoder.decode("", 'a', '\n', '\0'));
			}
		}

        return callback != null ? new CallbackConnection(callback) : new DefaultConnection(true);
    }
}
