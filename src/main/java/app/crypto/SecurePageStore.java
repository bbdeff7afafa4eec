/*
 * Keeps an applet's data as a list of byte pages, plus one static registry of applets that every
 * instance shares. Callers allocate pages, copy bytes in with loadBytes or writeToPage and copy
 * them out with readPage. The encrypt and decrypt methods use the codec built by setKeyMaterial,
 * so it must be called first. Only the registry is guarded by a lock.
 */
package app.crypto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javacard.framework.AID;

/**
 * An applet of the simulated card that keeps its data in pages, encrypted with AES once its
 * key material is set. Registered applets are found by their AID, as on a card.
 */
public class SecurePageStore implements FileSystemApplet {
    private static final int KEY_LENGTH = AesCbcCodec.BLOCK_LENGTH;
    /**
     * Static, so a store registered by any instance is found by every lookup; it is always
     * accessed while holding its own lock.
     */
    private static final List<SecurePageStore> installed = new ArrayList<>();

    private final short appletId;
    private final List<byte[]> pages = new ArrayList<>();
    private AID aid;
    private AesCbcCodec pageCipher;

    public SecurePageStore(short appletId) {
        this.appletId = appletId;
        // Page 0 exists from the start, so the first allocatePage returns 1.
        pages.add(new byte[0]);
    }

    /** Installs this applet under the AID held in the buffer, in place of one with the same AID. */
    public void register(byte[] buffer, short offset, byte length) {
        AID newAid = new AID(buffer, offset, length);
        synchronized (installed) {
            for (int i = 0; i < installed.size(); i++) {
                if (installed.get(i).aid.equals(newAid)) {
                    // Steps i back after a removal, so the element that shifts into slot i is also
                    // checked.
                    installed.remove(i--);
                }
            }
            aid = newAid;
            installed.add(this);
        }
    }

    static SecurePageStore lookup(byte[] buffer, short offset, byte length) {
        synchronized (installed) {
            for (SecurePageStore applet : installed) {
                // Compares raw AID bytes without building an AID; the first match in install order
                // wins, and null means none.
                if (applet.aid.equals(buffer, offset, length)) {
                    return applet;
                }
            }
            return null;
        }
    }

    static SecurePageStore lookup(AID aid) {
        synchronized (installed) {
            for (SecurePageStore applet : installed) {
                if (applet.aid.equals(aid)) {
                    return applet;
                }
            }
            return null;
        }
    }

    AID getAid() {
        return aid;
    }

    public short allocatePage() {
        pages.add(new byte[0]);
        return (short) (pages.size() - 1);
    }

    public void swapPage(short first, short second) {
        // Swaps the contents behind two page numbers, so a later read of either number sees the
        // other's bytes.
        Collections.swap(pages, first, second);
    }

    /** Copies bytes into a page, which grows to take them. */
    public void loadBytes(byte[] source, short sourceOffset, short page, short pageOffset, short length) {
        byte[] target = pages.get(page);
        // Grows the page to cover the write and fills any gap with zeros: an empty page written at
        // offset 4 with length 8 becomes 12 bytes long.
        if (target.length < pageOffset + length) {
            target = Arrays.copyOf(target, pageOffset + length);
            pages.set(page, target);
        }
        System.arraycopy(source, sourceOffset, target, pageOffset, length);
    }

    public void writeToPage(byte[] source, short sourceOffset, short page, short pageOffset, short length) {
        loadBytes(source, sourceOffset, page, pageOffset, length);
    }

    public void readPage(short page, short pageOffset, byte[] buffer, short bufferOffset, short length) {
        // Reads never grow a page; reading past a page's end throws IndexOutOfBoundsException.
        System.arraycopy(pages.get(page), pageOffset, buffer, bufferOffset, length);
    }

    /** Sets the AES key of the pages: the first 16 bytes of the material from the offset. */
    public void setKeyMaterial(byte[] material, short offset) {
        final byte[] key = Arrays.copyOfRange(material, offset, offset + KEY_LENGTH);
        // Each call replaces the codec. getKey hands out clones, so the captured copy changes only
        // when reset overwrites it with zeros.
        pageCipher = new AesCbcCodec() {
            @Override
            public void reset() {
                Arrays.fill(key, (byte) 0);
            }

            @Override
            public byte[] getKey() {
                return key.clone();
            }
        };
    }

    public void encryptPageInPlace(short page, short offset, short length) {
        byte[] plain = new byte[length];
        readPage(page, offset, plain, (short) 0, length);
        // Only the first length bytes of the ciphertext are written back at the same offset.
        writeToPage(cipher().encrypt(plain), (short) 0, page, offset, length);
    }

    public void encryptToBuffer(short sourcePage, short sourceOffset, short length, byte[] buffer, short bufferOffset) {
        byte[] plain = new byte[length];
        readPage(sourcePage, sourceOffset, plain, (short) 0, length);
        System.arraycopy(cipher().encrypt(plain), 0, buffer, bufferOffset, length);
    }

    /** @return the offset in the buffer after the decrypted bytes */
    public short readDecrypted(short sourcePage, short sourceOffset, byte[] buffer, short bufferOffset, short length) {
        byte[] encrypted = new byte[length];
        readPage(sourcePage, sourceOffset, encrypted, (short) 0, length);
        System.arraycopy(cipher().decrypt(encrypted), 0, buffer, bufferOffset, length);
        // The position just after the written bytes: bufferOffset 10 with length 16 gives 26.
        return (short) (bufferOffset + length);
    }

    private AesCbcCodec cipher() {
        if (pageCipher == null) {
            // Every encrypt or decrypt call made before setKeyMaterial fails here.
            throw new IllegalStateException("Applet " + appletId + " has no key material");
        }
        return pageCipher;
    }
}
