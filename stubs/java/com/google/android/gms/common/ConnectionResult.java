/*
 * Unlike Play services' ConnectionResult, it has no error code or resolution to report.
 */
package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: Play services doesn't run here, and the
 * stand-in's connection to it always succeeds.
 */
public class ConnectionResult {
    public boolean isSuccess() {
        return true;
    }
}
