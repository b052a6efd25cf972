package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: whether a call to the paired phone succeeded.
 */
public class Status {
    /**
     * Holds only this flag; the real Status also carries a status code and message.
     */
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
