package app.crypto;

import java.util.HashMap;
import java.util.Map;

/**
 * A tracked step of the setup: its event, its properties and the user counters it increments.
 */
public class SetupStep {

    /** An event whose duration can be timed: the timer ends when the event is tracked. */
    public interface TimerStep {
        String getName();
    }

    public enum Code implements TimerStep {
        SETUP_AKE_0,
        SETUP_AKE_1,
        SETUP_AKE_2,
        SETUP_AKE_OVERFLOW,
        USER_LEVEL;

        @Override
        public String getName() {
            return name();
        }

        public static Code fromName(String name) {
            // valueOf throws IllegalArgumentException for a name matching no constant exactly,
            // case included.
            return valueOf(name);
        }
    }

    private final Code event;
    private final Map<String, Object> properties;
    private final Map<String, Number> increments;

    public SetupStep(Code event, Map<String, Object> properties, Map<String, Number> increments) {
        this.event = event;
        // The maps are copied, so the caller's later changes don't reach the step; a null map
        // throws NullPointerException.
        this.properties = new HashMap<>(properties);
        this.increments = new HashMap<>(increments);
    }

    public Code getEvent() {
        return event;
    }

    /** @return a copy, which the caller may add to */
    public Map<String, Object> getProperties() {
        return new HashMap<>(properties);
    }

    /**
     * A copy too, like getProperties.
     */
    public Map<String, Number> getIncrements() {
        return new HashMap<>(increments);
    }
}
