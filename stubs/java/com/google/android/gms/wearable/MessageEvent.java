package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' MessageEvent: a message between the watch and a node of the
 * phone, by node id, path and bytes.
 */
public class MessageEvent {
    /**
     * Only getPath() is a method here; the real getData() and getSourceNodeId() are plain fields.
     */
    public final String nodeId;
    public final String path;
    public final byte[] data;

    public MessageEvent(String nodeId, String path, byte[] data) {
        this.nodeId = nodeId;
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }
}
