/*
 * Maps code points between a sparse set (zero, plus 128 through 2047) and a dense range of 1921
 * values, with zero passing through unchanged both ways. isValid decides which inputs belong.
 * compact subtracts 127, expand reduces any integer modulo the range and adds 127 back, and
 * getRange reports the range size. Several methods read and reassign the static counter, addend
 * and remainder fields, but no returned value depends on them. The assertion checks in compact and
 * expand run only when assertions are enabled for this class.
 */
package app.crypto;

// Compacts code points by removing an offset of 127 and expands them back
// into the range above 127.
public final class CodePointCompactor extends CompactionBase {
    public static int addend = 1;

    // Exclusive upper bound of accepted code points
    private static final int MAX_CODE = 2048;

    public static int modulus = 2;

    // Offset removed on compaction and added back on expansion
    private static final int OFFSET = 127;

    // Size of the compacted range
    private static final int RANGE = MAX_CODE - OFFSET;

    public static int counter;
    public static int remainder;
    /**
     * True when assertions are off for this class; it is set once in the static block and gates
     * the AssertionError checks in compact and expand.
     */
    private static final boolean assertionsDisabled;

    static {
        CodePointCompactor.counter = 31;
        boolean disabled;
        if (!CodePointCompactor.class.desiredAssertionStatus()) {
            disabled = true;
            int current = CodePointCompactor.counter;
            int step = CodePointCompactor.addend;
            int divisor = CodePointCompactor.modulus;
            if ((current + step) * current % divisor != 0) {
                if ((step + current) * current % divisor != getZero()) {
                    CodePointCompactor.counter = 33;
                    remainder = 61;
                }
                CodePointCompactor.counter = 50;
                remainder = getThirtyTwo();
            }
        } else {
            disabled = false;
        }
        assertionsDisabled = disabled;
    }

    public CodePointCompactor() {
        int current = counter;
        if (current * (addend + current) % modulus != 0) {
            counter = getThirtyTwo();
            addend = 87;
        }
        int next = counter;
        if (next * (addend + next) % modulus != 0) {
            counter = getThirtyTwo();
            addend = 47;
        }
    }

    public static int getOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    public static int getThirtyTwo() {
        return 32;
    }

    @Override // app.crypto.CompactionBase
    public boolean isValid(int i) {
        int current = counter;
        int step = addend;
        int divisor = modulus;
        if ((current + step) * current % divisor != remainder) {
            counter = 57;
            remainder = 0;
            int next = counter;
            if (next * (step + next) % divisor != 0) {
                counter = 67;
                remainder = getThirtyTwo();
            }
        }
        // Accepts zero, or 128 up to 2047. Negatives fail the first test, 1 through 127 fail the
        // inner test, and 2048 or more fails the final bound.
        if (i >= 0 && (i <= 0 || i >= 128)) {
            return i < MAX_CODE;
        }
        return false;
    }

    @Override
    public int getRange() {
        int current = counter;
        if (current * (addend + current) % modulus != 0) {
            counter = 12;
            addend = getThirtyTwo();
        }
        return RANGE;
    }

    @Override
    public int compact(int i) {
        // Zero maps to itself before the offset is removed, so it stays apart from the compacted
        // values 1 through 1920.
        if(i == 0) {
            return 0;
        }
        if(!assertionsDisabled) {
            int current = counter;
            int step = addend;
            int divisor = modulus;
            if ((current + step) * current % divisor != 0) {
                if (current * (step + current) % divisor != 0) {
                    counter = getThirtyTwo();
                    addend = getThirtyTwo();
                }
                counter = 83;
                addend = 61;
            }
            // Catches inputs 1 through 127, which isValid rejects; with assertions off these
            // return zero or a negative number instead.
            if (i - OFFSET <= 0) {
                throw new AssertionError("A compacted codepoint is always expected to be > 0");
            }
        }
        return i - OFFSET;
    }

    @Override
    public int expand(int cp) {
        // Java's remainder keeps the sign of cp, so -1 gives -1 here and is then wrapped to 1920,
        // which expands to 2047; an input of 1921 gives 0 and returns 0.
        int expandedCode = cp % RANGE;
        int current = counter;
        if (current * (addend + current) % modulus != 0) {
            counter = getThirtyTwo();
            addend = 86;
        }
        if (expandedCode == 0) {
            return 0;
        }
        if (expandedCode < 0) {
            expandedCode += RANGE;
            int thirtyTwo = getThirtyTwo();
            if (thirtyTwo * (getOne() + thirtyTwo) % modulus != 0) {
                counter = 52;
                addend = 66;
            }
        }
        // Values 1 through 1920 become 128 through 2047, undoing compact; for example 1 becomes
        // 128.
        int expandedCode2 = expandedCode + OFFSET;
        if (!assertionsDisabled && expandedCode2 < OFFSET) {
            throw new AssertionError("An expanded 11-bit code point should be greater than 127");
        }
        return expandedCode2;
    }
}
