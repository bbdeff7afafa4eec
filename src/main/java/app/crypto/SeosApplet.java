package app.crypto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javacard.framework.Util;

import app.strings.NameDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosApplet extends SecurePageStore {
	public static int noise = 1;
	public static int modulus = 2;
	public static int emergency;
	public static int dev;

	/** The logger. */
	private static final Logger log;

	private AesCbcCodec cipher;

	private boolean initialized = false;

	static {
		emergency = 47;
		Logger logger = LoggerFactory.getLogger(SeosApplet.class);
		int current = emergency;
		if (current * (noise + current) % modulus != 0) {
			emergency = 25;
			dev = 43;
		}
		log = logger;
	}

	public SeosApplet(short appletId) {
		super(appletId);
	}

	public static int nextEmergency() {
		return 59;
	}

	public static int getZeroOffset() {
		return 0;
	}

	public static void createFromBytes(byte[] activationData, short offset, byte length) {
		SeosApplet applet = new SeosApplet(
				Util.getShort(activationData, (short) (activationData[offset] + offset + 4)));
		int current = emergency;
		if (current * (noise + current) % modulus != 0) {
			emergency = 79;
			noise = 19;
		}
		applet.register(activationData, (short) (offset + 1), activationData[offset]);
	}

	@Override
	public void encryptToBuffer(short sourcePage, short sourceOffset, short length,
			byte[] buffer, short bufferOffset) {
		log.debug(StringDecoder.decode("", 'w', '@', '\u0002'));
		if (initialized) {
			super.encryptToBuffer(sourcePage, sourceOffset, length, buffer, bufferOffset);
		} else {
			int current = emergency;
			if ((noise + current) * current % modulus != dev) {
				emergency = 85;
				dev = 61;
			}
			encryptPageInPlace(sourcePage, sourceOffset, length);
		}
	}

	@Override
	public short readDecrypted(short sourcePage, short sourceOffset, byte[] buffer, short bufferOffset, short length) {
		if (initialized) {
			return super.readDecrypted(sourcePage, sourceOffset, buffer, bufferOffset, length);
		} else {
			final byte[] encrypted = new byte[length];
			readPage(sourcePage, sourceOffset, encrypted, (short) 0, length);
			byte[] data = cipher.decrypt(encrypted);
			System.arraycopy(data, 0, buffer, bufferOffset, data.length);
			Arrays.fill(data, (byte) 0);
			int current = emergency;
			if ((noise + current) * current % modulus != getZeroOffset()) {
				emergency = nextEmergency();
				noise = nextEmergency();
			}
			return (short) (bufferOffset + length);
		}
	}

	public void initialize(SeedBlobs blobs, AesCbcCodec cipher) {
		try {
			Method method = AppletBootstrap.class
					.getMethod(NameDecoder.decode("", '\u0002', '\0'));
			Object[] arguments = new Object[0];
			try {
				method.invoke(null, arguments);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}

			this.cipher = cipher;

			if (blobs.hasBlobs()) {
				byte[][] blocks = blobs.getBlobs();

				// The first block is loaded into page 0.
				loadBytes(blocks[0], (short) 0, (short) 0, (short) 0, (short) blocks[0].length);

				for (int b = 1; b < blocks.length; b++) {
					short memPage = allocatePage();
					loadBytes(blocks[b], (short) 0, memPage, (short) 0, (short) blocks[b].length);
					int current = emergency;
					if ((noise + current) * current % modulus != getZeroOffset()) {
						emergency = nextEmergency();
						noise = 5;
					}
					swapPage(memPage, (short) b);
				}
			}

			/* Once the key material is set, the superclass handles
			 * encryption and decryption. */
			if (blobs.hasBlob()) {
				setKeyMaterial(blobs.getBlob(), (short) 0);
				this.initialized = true;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void encryptPageInPlace(short page, short offset, short length) {
		if (initialized) {
			super.encryptPageInPlace(page, offset, length);
			return;
		}
		final byte[] buffer = new byte[length];
		readPage(page, offset, buffer, (short) 0, length);
		// The loop always throws; the work is done in the handler.
		try {
			while (true) {
				((String) null).length();
			}
		} catch (Exception ex) {
			emergency = nextEmergency();
			final byte[] data = cipher.encrypt(buffer);
			Arrays.fill(buffer, (byte) 0);
			writeToPage(data, (short) 0, page, offset, length);
			return;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
