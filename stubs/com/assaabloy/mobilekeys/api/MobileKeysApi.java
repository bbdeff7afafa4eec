// Stand-in for the ASSA ABLOY Mobile Keys SDK's entry point: one process-wide instance holding this
// phone's endpoint (set up with an invitation code, updated with the keys issued to it) and the BLE
// reader connection controller. The vendor's credential service it talks to is part of the
// replacement server (backend.MobileKeysService in stubs/backend/DoorLockEndpoints.kt). Transactions
// run at once and call back on the caller's thread.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.MobileKeysService;

public class MobileKeysApi {

    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private ApiConfiguration apiConfiguration;
    private ReaderConnectionController readerConnectionController;
    private final StandInMobileKeys mobileKeys = new StandInMobileKeys();

    private MobileKeysApi() {
    }

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return apiConfiguration != null;
    }

    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        if (apiConfiguration.getApplicationId() == null || apiConfiguration.getApplicationId().isEmpty()) {
            throw new IllegalArgumentException("An application id is required");
        }
        this.apiConfiguration = apiConfiguration;
        this.readerConnectionController = new ReaderConnectionController(scanConfiguration);
    }

    public synchronized MobileKeys getMobileKeys() {
        requireInitialized();
        return mobileKeys;
    }

    public synchronized ReaderConnectionController getReaderConnectionController() {
        requireInitialized();
        return readerConnectionController;
    }

    private void requireInitialized() {
        if (apiConfiguration == null) throw new IllegalStateException("MobileKeysApi is not initialized");
    }

    /** This phone's endpoint: its id at the credential service, and the keys last fetched for it. */
    private static final class StandInMobileKeys implements MobileKeys {
        private Long endpointId;
        private List<MobileKey> keys = Collections.emptyList();

        @Override
        public void applicationStartup(MobileKeysCallback callback) {
            callback.handleMobileKeysTransactionCompleted();
        }

        @Override
        public void endpointSetup(MobileKeysCallback callback, String invitationCode) {
            Long id = MobileKeysService.INSTANCE.registerEndpoint(invitationCode);
            if (id == null) {
                callback.handleMobileKeysTransactionFailed(new MobileKeysException("Invalid invitation code: " + invitationCode));
                return;
            }
            synchronized (this) {
                endpointId = id;
                keys = Collections.emptyList();
            }
            callback.handleMobileKeysTransactionCompleted();
        }

        @Override
        public void endpointUpdate(MobileKeysCallback callback) {
            Long id;
            synchronized (this) {
                id = endpointId;
            }
            List<String> labels = id == null ? null : MobileKeysService.INSTANCE.keysOf(id);
            if (labels == null) {
                synchronized (this) {
                    endpointId = null;
                    keys = Collections.emptyList();
                }
                callback.handleMobileKeysTransactionFailed(new MobileKeysException(
                        id == null ? "Endpoint is not set up" : "Endpoint " + id + " is no longer registered"));
                return;
            }
            List<MobileKey> fetched = new ArrayList<>();
            for (String label : labels) fetched.add(new MobileKey(label));
            synchronized (this) {
                keys = fetched;
            }
            callback.handleMobileKeysTransactionCompleted();
        }

        @Override
        public void unregisterEndpoint(MobileKeysCallback callback) {
            Long id;
            synchronized (this) {
                id = endpointId;
                endpointId = null;
                keys = Collections.emptyList();
            }
            if (id != null) MobileKeysService.INSTANCE.unregisterEndpoint(id);
            callback.handleMobileKeysTransactionCompleted();
        }

        @Override
        public synchronized boolean isEndpointSetupComplete() {
            return endpointId != null;
        }

        @Override
        public synchronized EndpointInfo getEndpointInfo() {
            return new EndpointInfo(endpointId);
        }

        @Override
        public synchronized List<MobileKey> listMobileKeys() throws MobileKeysException {
            if (endpointId == null) throw new MobileKeysException("Endpoint is not set up");
            return new ArrayList<>(keys);
        }
    }
}
