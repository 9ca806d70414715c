// Stand-in for Fresco's ImageRequestBuilder (Fresco itself does not start under Robolectric: its
// SoLoader finds no native library folder): a request is the image's URI, a drawable resource as
// res:///<id>.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {

    private final Uri uri;

    private ImageRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
        return new ImageRequestBuilder(Uri.parse("res:///" + resId));
    }

    /** Builds the request. */
    public Uri build() {
        return uri;
    }
}
