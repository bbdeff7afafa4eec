/*
 * Delivers events to listeners on the main thread, keyed by the event class passed to post and
 * register rather than by the payload's own type. post enqueues a message on a main-looper Handler
 * only when some listener is registered for that class. The handler then dispatches to the
 * listeners registered at delivery time. The listener map is static and guarded by its own
 * monitor, which register, unregister, post and dispatch all share.
 */
package app.crypto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventBus {
    private static EventBus instance;

    private static final Object lock = new Object();
    private static final Logger logger = LoggerFactory.getLogger(EventBus.class);
    private final Handler handler;
    private static final Map<Class<?>, Set<EventListener>> receivers = new HashMap<>();

    private EventBus(Context context) {
        handler = new MainHandler(context.getMainLooper());
    }

    public static EventBus getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The application context is used, so the single bus built here does not keep the
                // caller's context; its main looper drives delivery.
                instance = new EventBus(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void register(EventListener listener, Class<?> eventClass) {
        synchronized (receivers) {
            logger.debug("Registered receiver {}", listener);
            Set<EventListener> listeners = receivers.get(eventClass);
            // A set for each event class is created on first registration; registering the same
            // listener twice leaves one entry, because the set ignores duplicates.
            if (listeners == null) {
                listeners = new HashSet<>();
                receivers.put(eventClass, listeners);
            }
            listeners.add(listener);
        }
    }

    public void post(Object event, Class<?> eventClass) {
        synchronized (receivers) {
            Set<EventListener> listeners = receivers.get(eventClass);
            // With no listener at post time the event is dropped, not held for a later
            // registration.
            if (listeners != null) {
                EventMessage msgWrapper = new EventMessage();
                msgWrapper.payload = event;
                msgWrapper.eventClass = eventClass;
                Message msg = handler.obtainMessage(0, msgWrapper);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the main thread and checks the listeners again, because they may have changed since
     * the post. Listeners are called while the lock is held, over a copy of the set, so a listener
     * may register or unregister on this bus from onEvent.
     */
    private boolean dispatch(EventMessage msg) {
        synchronized (receivers) {
            boolean handled = false;
            Set<EventListener> listeners = receivers.get(msg.eventClass);
            if (listeners != null && !listeners.isEmpty()) {
                logger.trace("Sending callback {} to {} receivers",
                        msg.eventClass.getSimpleName(), listeners.size());
                // A listener removed during this loop is still called, since the copy was taken
                // before the loop began.
                for (EventListener listener : new HashSet<>(listeners)) {
                    listener.onEvent(msg.payload);
                    handled = true;
                }
            }
            return handled;
        }
    }

    private class MainHandler extends Handler {
        public MainHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // When no listener took the message, it falls to the base Handler's handleMessage.
            if (!deliverMessage(EventBus.this, ((EventMessage) msg.obj))) {
                super.handleMessage(msg);
            }
        }
    }

    public static boolean deliverMessage(EventBus bus, EventMessage msg) {
        return bus.dispatch(msg);
    }

    public void unregister(EventListener listener, Class<?> eventClass) {
        synchronized (receivers) {
            logger.debug("Unregistered receiver {}", listener);
            Set<EventListener> listeners = receivers.get(eventClass);
            if (listeners != null) {
                listeners.remove(listener);
                // An emptied set is removed, so the map holds only classes with at least one
                // listener and post keeps dropping events nobody listens to.
                if (listeners.isEmpty()) {
                    receivers.remove(eventClass);
                }
            }
        }
    }

    private static class EventMessage {
        public Object payload;
        public Class<?> eventClass;
    }

    public interface EventListener {
        void onEvent(Object event);
    }
}
