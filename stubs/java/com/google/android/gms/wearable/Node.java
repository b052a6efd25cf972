package com.google.android.gms.wearable;

/**
 * Stand-in for a node of Google Play services' Wearable data layer: a device of the paired phone's.
 */
public class Node {
    /**
     * No display name or isNearby() here, unlike the real Node.
     */
    private final String id;
    /** A refusing node takes no message: sendMessage's Status is then not a success. */
    public boolean refuses;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
