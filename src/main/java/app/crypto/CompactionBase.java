package app.crypto;

/**
 * Maps a range of values onto a compact range starting at 0, and back.
 */
public abstract class CompactionBase {
    public abstract boolean isValid(int value);

    /** @return the size of the compact range */
    public abstract int getRange();

    /**
     * For a value that passes isValid, the result lies in 0 to getRange() - 1; expand reverses it.
     */
    public abstract int compact(int value);

    public abstract int expand(int compacted);
}
