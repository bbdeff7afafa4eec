// Stand-in for the ASSA ABLOY Mobile Keys SDK: told of each connection to a reader and its outcome.
package com.assaabloy.mobilekeys.api.ble;

public interface ReaderConnectionListener {
    void onReaderConnectionOpened(Reader reader, OpeningType openingType);

    void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus);

    void onReaderConnectionClosed(Reader reader, OpeningResult openingResult);
}
