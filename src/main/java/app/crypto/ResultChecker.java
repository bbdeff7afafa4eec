/*
 * Turns a failing card command into an exception: any status word other than 0x9000 fails.
 */
package app.crypto;

import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.util.SeosException;

/**
 * Fails on a command result whose status word is not 9000.
 */
public final class ResultChecker {
    private static final int SW_OK = 0x9000;

    private ResultChecker() {
    }

    public static void checkResult(CommandResult<?> result, String operation) throws SeosException {
        if (result.statusWord() != SW_OK) {
            // The status word is shown in lower-case hex without leading zeros, e.g. "Select
            // failed, status word 6a82".
            throw new SeosException(operation + " failed, status word " + Integer.toHexString(result.statusWord()));
        }
    }
}
