package com.google.android.gms.wearable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Play services' Wearable data layer, the link to the paired phone, which
 * doesn't run here. The phone is this class: the nodes connected now (none until a caller adds
 * one) and every message that reached one of them.
 */
public class Wearable {
    /**
     * A plain Object here; the real API is an Api to add to a GoogleApiClient.
     */
    public static final Object API = new Object();
    public static final List<Node> connectedNodes = new CopyOnWriteArrayList<>();
    public static final List<MessageEvent> sentMessages = new CopyOnWriteArrayList<>();

    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final DataApi DataApi = new DataApi();
}
