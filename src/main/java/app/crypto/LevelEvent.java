/*
 * Analytics step for reaching a user level.
 */
package app.crypto;

import java.util.Collections;

/**
 * The user reached a level.
 */
public class LevelEvent extends SetupStep {
    public LevelEvent(int level) {
        // One property, "Level", and no numeric metrics.
        super(Code.USER_LEVEL, Collections.<String, Object>singletonMap("Level", level),
                Collections.<String, Number>emptyMap());
    }
}
