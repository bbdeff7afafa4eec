package app.crypto;

/**
 * Receives the analytics of the setup.
 */
public interface EventSink {
    /**
     * Called for every step. Deduplication is up to the caller, for example through EventStore.
     */
    void track(SetupStep step);

    void startTimer(SetupStep.TimerStep timerStep);

    void setUserLevel(String userId, int level);

    void registerSuperProperties();

    void setUserId(String userId);
}
