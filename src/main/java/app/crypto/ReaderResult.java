/*
 * Wraps a reader's reply: the first byte is a result code, which is mapped to an OpeningStatus,
 * and any remaining bytes form the payload.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class ReaderResult {

    private final byte code;
    private final byte[] payload;
    private final OpeningStatus status;

    /**
     * This constructor leaves the payload null, unlike the byte-array constructor.
     */
    public ReaderResult(byte code) {
        this.code = code;
        this.payload = null;
        this.status = toOpeningStatus(code);
    }

    /**
     * For {0x01, 0xAA, 0xBB}: code 1 (SUCCESS), payload {0xAA, 0xBB}. A null or empty array gives
     * code -1, READER_FAILURE and an empty payload.
     */
    public ReaderResult(byte[] payload) {
        this.code = parseResultCode(payload);
        this.payload = copyPayload(payload);
        this.status = toOpeningStatus(code);
    }

    /**
     * Code 7 and every unlisted code, including negative ones, map to READER_FAILURE.
     */
    private OpeningStatus toOpeningStatus(byte code) {
        switch (code) {
            case 1:
                return OpeningStatus.SUCCESS;
            case 2:
                return OpeningStatus.REJECTED;
            case 3:
                return OpeningStatus.READER_ANTI_PASSBACK;
            case 4:
            case 5:
            case 6:
                return OpeningStatus.TIMED_OUT;
            case 7:
                return OpeningStatus.READER_FAILURE;
            default:
                return OpeningStatus.READER_FAILURE;
        }
    }

    private byte[] copyPayload(byte[] payload) {
        byte[] copy = new byte[0];
        if (payload != null && payload.length > 1) {
            copy = new byte[payload.length - 1];
            System.arraycopy(payload, 1, copy, 0, copy.length);
        }
        return copy;
    }

    private byte parseResultCode(byte[] payload) {
        if (payload != null && payload.length > 0) {
            return payload[0];
        }
        return -1;
    }

    public byte getCode() {
        return code;
    }

    public byte[] getPayload() {
        return payload;
    }

    public OpeningStatus getStatus() {
        return status;
    }

    // Result codes 4 to 6 are the timeout variants
    public boolean isTimedOut() {
        return code <= 6 && code >= 4;
    }

    @Override
    public String toString() {
        return "ReaderResultCode, resultCode: " + HexUtils.toHex(code) +
                ", payload: " + HexUtils.toHex(payload);
    }
}
