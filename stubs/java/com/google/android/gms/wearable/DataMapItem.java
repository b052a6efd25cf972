package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' DataMapItem: the DataMap of a DataItem.
 */
public class DataMapItem {
    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        // Shares the item's own DataMap rather than one parsed from its bytes, as the real call
        // does.
        return new DataMapItem(item.dataMap);
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
