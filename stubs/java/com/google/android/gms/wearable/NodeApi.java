package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' NodeApi: lists the nodes of Wearable.connectedNodes.
 */
public class NodeApi {
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        // Copies the list at call time and ignores the client; the real result also carries a
        // Status.
        return new PendingResult<>(new GetConnectedNodesResult(new ArrayList<>(Wearable.connectedNodes)));
    }

    public static class GetConnectedNodesResult {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }
}
