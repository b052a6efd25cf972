/*
 * The timeout of blockingConnect is ignored here; Play services' client waits up to it and may
 * fail.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services' GoogleApiClient, which talks to Play services on the device:
 * here every connect succeeds at once, and the client is connected until disconnect().
 */
public class GoogleApiClient {
    private volatile boolean connected;

    public void connect() {
        connected = true;
    }

    public ConnectionResult blockingConnect() {
        connect();
        return new ConnectionResult();
    }

    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        return blockingConnect();
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
