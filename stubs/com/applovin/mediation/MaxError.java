/*
 * Stand-in for AppLovin MAX's com.applovin.mediation.MaxError: why a load or a show failed.
 */
package com.applovin.mediation;

public class MaxError {
    public static final int NO_NETWORK = -1009;
    public static final int AD_NOT_READY = -24;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
