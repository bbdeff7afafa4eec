/*
 * Unit tests for four small helpers. They cover SmoothingFilter's output sequence,
 * CodePointCompactor's mapping between code points and a compact range, ReaderResult's mapping of
 * a result byte to an OpeningStatus, and CallbackHolder firing only a set callback.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

import org.junit.Test;

public class SignalAndCodeTest {

    @Test
    public void smoothingStartsAtTheFirstValueAndTruncatesTowardZero() {
        SmoothingFilter filter = new SmoothingFilter();
        // The first sample comes back unchanged; two -70 samples then move the output to -62 and
        // -64, each an integer truncated toward zero.
        assertEquals(-60, filter.filter(-60), 0);
        assertEquals(-62, filter.filter(-70), 0);
        assertEquals(-64, filter.filter(-70), 0);
        SmoothingFilter clamped = new SmoothingFilter(2.0);
        // Starting from -90 with the 2.0 setting, one -50 sample is expected to give exactly -50,
        // not a value past it.
        clamped.setInitialValue(-90);
        assertEquals(-50, clamped.filter(-50), 0);
    }

    @Test
    public void codePointsAbove127RoundTripThroughTheCompactRange() {
        CodePointCompactor compactor = new CodePointCompactor();
        // Each code point from 128 to 2047 maps to a value strictly between 0 and getRange() and
        // expands back to itself.
        for (int cp = 128; cp < 2048; cp++) {
            int compacted = compactor.compact(cp);
            assertTrue(compacted > 0 && compacted < compactor.getRange());
            assertEquals(cp, compactor.expand(compacted));
        }
        // Zero maps to itself in both directions.
        assertEquals(0, compactor.compact(0));
        assertEquals(0, compactor.expand(0));
        // A negative input is expected to wrap, so 1 - getRange() expands to 128.
        assertEquals(128, compactor.expand(1 - compactor.getRange()));
    }

    @Test
    public void onlyZeroAndCodePointsFrom128To2047AreValid() {
        CodePointCompactor compactor = new CodePointCompactor();
        // Boundaries on both sides: 127 and 2048 lie just outside 128 to 2047, and -1 and 1 sit
        // around the valid 0.
        for (int cp : new int[]{0, 128, 2047}) {
            assertTrue(compactor.isValid(cp));
        }
        for (int cp : new int[]{-1, 1, 127, 2048}) {
            assertFalse(compactor.isValid(cp));
        }
    }

    @Test
    public void readerResultCodesMapToOpeningStatus() {
        // The first byte is the result code, here 1 for SUCCESS, and the remaining bytes form the
        // payload.
        ReaderResult result = new ReaderResult(new byte[]{1, 0x0A, 0x0B});
        assertEquals(OpeningStatus.SUCCESS, result.getStatus());
        assertArrayEquals(new byte[]{0x0A, 0x0B}, result.getPayload());
        assertEquals(OpeningStatus.REJECTED, new ReaderResult((byte) 2).getStatus());
        // Code 5 reports isTimedOut and code 6 maps to TIMED_OUT, while 7 does not count as timed
        // out.
        assertTrue(new ReaderResult((byte) 5).isTimedOut());
        assertEquals(OpeningStatus.TIMED_OUT, new ReaderResult((byte) 6).getStatus());
        assertFalse(new ReaderResult((byte) 7).isTimedOut());
        ReaderResult empty = new ReaderResult(new byte[0]);
        // An empty array has no code, reported as -1 and mapped to READER_FAILURE.
        assertEquals(-1, empty.getCode());
        assertEquals(OpeningStatus.READER_FAILURE, empty.getStatus());
        // Built from a single code byte, the result has a null payload rather than an empty one.
        assertNull(new ReaderResult((byte) 1).getPayload());
    }

    @Test
    public void aClearedCallbackIsNotFired() {
        int[] fired = {0};
        CallbackHolder holder = new CallbackHolder();
        // Firing with no callback set must not throw; only the fire between set and clear counts,
        // so fired ends at 1.
        holder.fireCallback();
        holder.setCallback(() -> fired[0]++);
        holder.fireCallback();
        holder.clearCallback();
        holder.fireCallback();
        assertEquals(1, fired[0]);
    }
}
