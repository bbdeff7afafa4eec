package app.crypto;

/**
 * Wraps a callback and provides a way to clear it.
 */
public class CallbackHolder {
    public interface Callback {
        void onTrigger();
    }

    private Callback callback;

    public void fireCallback() {
        // Copied to a local so that a concurrent clear between the null check and the call cannot
        // cause a null dereference.
        Callback callback = this.callback;
        if (callback != null) {
            callback.onTrigger();
        }
    }

    public void clearCallback() {
        callback = null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
