// Stand-in for Fresco's DraweeController (Fresco itself does not start under Robolectric: its
// SoLoader finds no native library folder): the image request that SimpleDraweeView shows.
package com.facebook.drawee.interfaces;

import android.net.Uri;

public final class DraweeController {

    public final Uri request;

    public DraweeController(Uri request) {
        this.request = request;
    }
}
