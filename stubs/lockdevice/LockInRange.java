// Stand-in for the BLE door lock itself (a device): the lock, if any, that is in range of the phone
// right now, which the ASSA ABLOY and Salto SDK stand-ins scan for. A test or a run places it
// (place / remove), or sets the system property "doorlock.inRange" to "granted" or "rejected"
// (optionally ":<lock service code>", e.g. "granted:1") before the first scan.
package lockdevice;

import java.util.ArrayList;
import java.util.List;

public final class LockInRange {

    /** A lock in range: its lock service code, its signal strength and whether it opens for the phone. */
    public static final class Lock {
        public final int lockServiceCode;
        public final int rssi;
        public final boolean grantsAccess;

        Lock(int lockServiceCode, int rssi, boolean grantsAccess) {
            this.lockServiceCode = lockServiceCode;
            this.rssi = rssi;
            this.grantsAccess = grantsAccess;
        }

        @Override
        public String toString() {
            return "Lock(" + lockServiceCode + ", rssi " + rssi + ", " + (grantsAccess ? "granted" : "rejected") + ")";
        }
    }

    /** Told of every change of the lock in range. */
    public interface Listener {
        void onLockInRangeChanged(Lock lock);
    }

    private static Lock lock = fromProperty(System.getProperty("doorlock.inRange"));
    private static final List<Listener> listeners = new ArrayList<>();

    private LockInRange() {
    }

    /** Puts a lock in range (replacing any other), then tells the scans that are listening. */
    public static void place(boolean grantsAccess, int lockServiceCode) {
        set(new Lock(lockServiceCode, -55, grantsAccess));
    }

    public static void place(boolean grantsAccess) {
        place(grantsAccess, 1);
    }

    /** Takes the lock out of range. */
    public static void remove() {
        set(null);
    }

    public static synchronized Lock current() {
        return lock;
    }

    public static synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private static void set(Lock newLock) {
        List<Listener> toTell;
        synchronized (LockInRange.class) {
            lock = newLock;
            toTell = new ArrayList<>(listeners);
        }
        for (Listener l : toTell) l.onLockInRangeChanged(newLock);
    }

    private static Lock fromProperty(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        String[] parts = value.trim().split(":");
        int code = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
        return new Lock(code, -55, "granted".equalsIgnoreCase(parts[0].trim()));
    }
}
