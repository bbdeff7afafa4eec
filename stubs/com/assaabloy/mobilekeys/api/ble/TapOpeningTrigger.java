// Stand-in for the ASSA ABLOY Mobile Keys SDK: opens on a tap of the phone against the reader. No tap
// gesture reaches this stand-in, so it never opens by itself.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import java.util.List;

public class TapOpeningTrigger extends OpeningTrigger {
    public TapOpeningTrigger(Context context) {
    }

    @Override
    public void onReadersInRange(ReaderConnectionController controller, List<Reader> readers) {
    }
}
