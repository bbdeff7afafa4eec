// Stand-in for the ASSA ABLOY Mobile Keys SDK: decides when a reader in range gets opened. While
// scanning, the SDK hands every trigger the readers in range each time they change; a trigger opens
// one with ReaderConnectionController.openReader.
package com.assaabloy.mobilekeys.api.ble;

import java.util.List;

public abstract class OpeningTrigger {
    public abstract void onReadersInRange(ReaderConnectionController controller, List<Reader> readers);
}
