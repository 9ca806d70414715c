// Stand-in for Fresco's controller builder and the controller it builds (Fresco's pipeline needs
// Android native code): a controller is the image request that SimpleDraweeView shows.
package com.facebook.drawee.a.a;

import android.net.Uri;

public final class c_2 {

    public Uri request;
    private c_2 oldController;

    public c_2 a(Uri request) {
        this.request = request;
        return this;
    }

    /** Animation autoplay; this stand-in plays no animations. */
    public c_2 a(boolean autoPlay) {
        return this;
    }

    public c_2 a(c_2 oldController) {
        this.oldController = oldController;
        return this;
    }

    /** Builds the controller, keeping the old one when it shows the same image. */
    public c_2 c() {
        if (oldController != null && oldController.request != null && oldController.request.equals(request))
            return oldController;
        return this;
    }
}
