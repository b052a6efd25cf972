package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for Google Play services' DataItem: a DataMap that the phone shares under a Uri.
 */
public class DataItem {
    private final Uri uri;
    /**
     * Read it through DataMapItem.fromDataItem; the real DataItem keeps bytes behind getData().
     */
    final DataMap dataMap;

    public DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
