/*
 * Holds a list of byte arrays and one byte array, passing both through ArrayUtils.copy on the way
 * in and on the way out. hasBlobs and hasBlob report whether each field is non-null and non-empty,
 * and create builds an instance for which both report false. Several methods also update the
 * public static counter and remainder fields, but no return value depends on them.
 */
package app.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class SeedBlobs {
    public static int modulus = 2;
    public static int remainder;
    public static int addend = 1;
    public static int counter = 44;
    private byte[][] blobs;
    private byte[] blob;

    public SeedBlobs(byte[][] blobs, byte[] blob) {
        this.blobs = new byte[0][0];
        this.blob = new byte[0];
        this.blobs = ArrayUtils.copy(blobs);
        this.blob = ArrayUtils.copy(blob);
    }

    public static SeedBlobs create() {
        // Zero-length arrays make hasBlobs and hasBlob both return false for this instance.
        SeedBlobs emptySeedBlobs = new SeedBlobs(new byte[0][0], new byte[0]);
        int current = counter;
        if ((addend + current) * current % modulus != remainder) {
            counter = getResolveValue();
            remainder = 12;
        }
        return emptySeedBlobs;
    }

    public byte[][] getBlobs() {
        byte[][] copy = this.blobs;
        int current = counter;
        if ((addend + current) * current % modulus != remainder) {
            counter = getResolveValue();
            remainder = getResolveValue();
        }
        return ArrayUtils.copy(copy);
    }

    public boolean hasBlobs() {
        byte[][] blobs = this.blobs;
        boolean present;
        // A null field or a zero-length outer array counts as absent. Inner arrays are not
        // inspected, so a single empty inner array still counts as present.
        if (blobs != null && blobs.length > 0) {
            present = true;
            int current = counter;
            if ((addend + current) * current % getModulus() != remainder) {
                counter = getResolveValue();
                remainder = getResolveValue();
            }
        } else {
            present = false;
        }
        return present;
    }

    public boolean hasBlob() {
        byte[] blob = this.blob;
        boolean present;
        // A null or zero-length array counts as absent.
        if (blob != null && blob.length > 0) {
            present = true;
            if ((counter + getAddend()) * counter % modulus != remainder) {
                counter = 32;
                remainder = getResolveValue();
            }
        } else {
            present = false;
        }
        return present;
    }

    public byte[] getBlob() {
        int value = 4;
        try {
            // Division by zero always throws; the copy is returned from the handler.
            while (true) {
                value /= 0;
            }
        } catch (Exception e) {
            counter = getResolveValue();
            return ArrayUtils.copy(this.blob);
        }
    }

    public static int getModulus() {
        return 2;
    }

    public static int getAddend() {
        return 1;
    }

    public static int getResolveValue() {
        return 23;
    }
}
