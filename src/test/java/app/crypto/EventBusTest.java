/*
 * Tests that EventBus queues posts to the main looper and delivers them only when the looper runs,
 * and that a listener gets only events posted with the exact class it registered for. It also
 * checks that a listener may unregister during delivery without cutting off the others. The tests
 * idle Robolectric's shadow of the main looper by hand to run the queued deliveries.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void deliversOnTheMainLooperToListenersOfTheExactClass() {
        EventBus bus = EventBus.getInstance(RuntimeEnvironment.getApplication());
        List<Object> got = new ArrayList<>();
        EventBus.EventListener listener = got::add;
        EventBus.EventListener numbers = event -> got.add("number " + event);
        bus.register(listener, String.class);
        bus.register(numbers, Number.class);

        bus.post("first", String.class);
        bus.post(42, Integer.class);
        // Nothing arrives before the looper runs. Afterwards only the String arrives, since the
        // Integer was posted as Integer.class and the second listener registered for Number.class.
        assertEquals(0, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList("first"), got);

        bus.unregister(listener, String.class);
        bus.unregister(numbers, Number.class);
        bus.post("second", String.class);
        shadowOf(Looper.getMainLooper()).idle();
        // After unregistering, the second post adds nothing, so the list keeps its one entry.
        assertEquals(1, got.size());
    }

    @Test
    public void listenersMayUnregisterThemselvesFromOnEvent() {
        EventBus bus = EventBus.getInstance(RuntimeEnvironment.getApplication());
        List<Object> got = new ArrayList<>();
        // The array lets each lambda refer to itself, which a lambda cannot do by its own name.
        EventBus.EventListener[] listeners = new EventBus.EventListener[2];
        for (int i = 0; i < 2; i++) {
            final int index = i;
            listeners[i] = event -> {
                got.add(event);
                bus.unregister(listeners[index], Long.class);
            };
            bus.register(listeners[i], Long.class);
        }

        bus.post(7L, Long.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Both listeners get the event even though the first one unregisters while delivery is
        // under way.
        assertEquals(Arrays.<Object>asList(7L, 7L), got);
    }
}
