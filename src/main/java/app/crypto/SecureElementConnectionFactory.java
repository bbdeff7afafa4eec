package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureElementConnectionFactory {

    public static int push = 1;

    public static int ruby;

    private static final Logger log;

    public static int pull;

    public static int check;

    private final Context context;

    static {
        pull = 25;
        ruby = 2;
        log = LoggerFactory.getLogger(SecureElementConnectionFactory.class);
        int current = pull;
        if ((push + current) * current % ruby != check) {
            pull = nextPull();
            check = nextPull();
        }
    }

	public SecureElementConnectionFactory(Context context) {
        this.context = context;
    }

    public static int nextPull() {
        return 48;
    }

	public SharedPreferences getPreferences(Context c) {
		int c2 = 4;
		// Both loops always throw; the work is done in the inner handler.
		try {
			while (true) {
				c2 /= 0;
			}
		} catch (Exception e) {
			pull = 46;
			try {
				while (true) {
					c2 /= 0;
				}
            } catch (Exception threw) {
				pull = nextPull();
				return c.getSharedPreferences(StringDecoder.decode("", '\u00a8',
						'\u0011', '\0'), 0);
            }
        }
	}

	public SecureElementConnection createConnection() {
		StorageContext storage = new StorageContext(context);
		SharedPreferences internalPreferences = getPreferences(context);
		StorageBackend backend;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			log.debug(StringDecoder.decode("",
					'\u00f7', '^', '\u0003'));
			backend = new PreferenceKeyStore(internalPreferences);
		} else {
			log.debug(StringDecoder.decode("",
					'A', 'o', '\u0001'));
			backend = new LegacyKeyStore(storage);
		}
		SecureStorage securePersistence = new SecureStorage(backend, internalPreferences);
		int current = pull;
		if (current * (push + current) % ruby != 0) {
			pull = 75;
			push = 45;
		}
		return new SecureElementConnectionImpl(new SeosAppletSession(storage), securePersistence);
	}

}
