// Stand-in for the Salto JustinMobile SDK: the lock's answer to an opening.
package com.saltosystems.justinmobile.sdk.model;

public class Result {
    /** The lock opened. */
    public static final int ACCESS_GRANTED = 2;
    /** The lock refused the key. */
    public static final int ACCESS_REJECTED = 3;

    private final int opResult;

    public Result(int opResult) {
        this.opResult = opResult;
    }

    public int getOpResult() {
        return opResult;
    }
}
