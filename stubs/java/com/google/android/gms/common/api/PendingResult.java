package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult: the stand-in answers at once, so await() gives
 * the result that it was made with.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
