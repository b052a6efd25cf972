package com.google.android.gms.wearable;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Stand-in for Google Play services' DataEventBuffer: the DataEvents of one delivery, in order.
 */
public class DataEventBuffer implements Iterable<DataEvent> {
    /**
     * Unlike Play services, this buffer has no release() or getCount().
     */
    private final DataEvent[] events;

    public DataEventBuffer(DataEvent... events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return Arrays.asList(events).iterator();
    }
}
