package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' MessageApi: a message reaches a connected node that doesn't
 * refuse, over a connected client, and is recorded in Wearable.sentMessages.
 */
public class MessageApi {
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        boolean delivered = false;
        for (Node node : Wearable.connectedNodes) {
            // A node listed twice under this id records the message twice; the real result also
            // has getRequestId(), absent here.
            if (node.getId().equals(nodeId) && !node.refuses && client.isConnected()) {
                Wearable.sentMessages.add(new MessageEvent(nodeId, path, data));
                delivered = true;
            }
        }
        return new PendingResult<>(new SendMessageResult(new Status(delivered)));
    }

    public static class SendMessageResult {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
