/*
 * Sends one message to every node the Wearable API reports as connected, taking the path and the
 * payload bytes from the intent's "path" and "data" extras. Work runs on the IntentService worker
 * thread, so the blocking calls run in order: connect, list nodes, then send to each node.
 */
package com.evreno.wearcontactscopy;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class IntentServiceSendCommand extends IntentService {
    public IntentServiceSendCommand() {
        super("IntentServiceSendCommand");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        GoogleApiClient client = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        ConnectionResult result = client.blockingConnect();
        String path = intent.getStringExtra("path");
        byte[] data = intent.getByteArrayExtra("data");

        // If the connection fails, nothing is sent.
        if (result.isSuccess()) {
            NodeApi.GetConnectedNodesResult res = Wearable.NodeApi.getConnectedNodes(client).await();
            List<Node> nodeList = res.getNodes();
            // An exception from any send stops the loop for the remaining nodes and is dropped,
            // and the disconnect still runs.
            try {
                for (Node thisNode : nodeList) {

                    Wearable.MessageApi.sendMessage(client, thisNode.getId(),
                            path, data).await();

                }
            } catch (Exception e) {
            }
            client.disconnect();
        }
    }
}
