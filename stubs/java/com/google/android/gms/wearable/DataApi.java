package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Stand-in for Google Play services' DataApi: streams the bytes of an Asset.
 */
public class DataApi {
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        // Streams the Asset's own bytes from memory at once; the real result also carries a
        // Status.
        return new PendingResult<>(new GetFdForAssetResult(new ByteArrayInputStream(asset.data)));
    }

    public static class GetFdForAssetResult {
        private final InputStream inputStream;

        GetFdForAssetResult(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }
}
