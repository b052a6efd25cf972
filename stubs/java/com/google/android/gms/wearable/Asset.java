package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' Asset: bytes that the phone hands on beside a data item.
 */
public class Asset {
    final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }
}
