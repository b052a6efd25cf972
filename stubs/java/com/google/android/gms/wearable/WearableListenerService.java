package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' WearableListenerService. Play services, which binds it and
 * calls these callbacks, doesn't run here: whoever plays it creates the service and calls them.
 * They do nothing by themselves.
 */
public class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Always null here; the real service returns its binder for Play services to bind.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
