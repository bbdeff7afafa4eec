// Stand-in for the ASSA ABLOY Mobile Keys SDK: the scan's set of opening triggers.
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RootOpeningTrigger extends OpeningTrigger {
    private final List<OpeningTrigger> triggers = new ArrayList<>();

    RootOpeningTrigger(OpeningTrigger[] triggers) {
        this.triggers.addAll(Arrays.asList(triggers));
    }

    public synchronized void add(OpeningTrigger trigger) {
        if (!triggers.contains(trigger)) triggers.add(trigger);
    }

    public synchronized void remove(OpeningTrigger trigger) {
        triggers.remove(trigger);
    }

    @Override
    public void onReadersInRange(ReaderConnectionController controller, List<Reader> readers) {
        List<OpeningTrigger> current;
        synchronized (this) {
            current = new ArrayList<>(triggers);
        }
        for (OpeningTrigger trigger : current) trigger.onReadersInRange(controller, readers);
    }
}
