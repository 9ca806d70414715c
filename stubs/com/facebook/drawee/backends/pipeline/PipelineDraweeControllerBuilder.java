// Stand-in for Fresco's controller builder (Fresco itself does not start under Robolectric: its
// SoLoader finds no native library folder).
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public final class PipelineDraweeControllerBuilder {

    private Uri request;
    private DraweeController oldController;

    public PipelineDraweeControllerBuilder setImageRequest(Uri request) {
        this.request = request;
        return this;
    }

    /** This stand-in plays no animations. */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    /** Builds the controller, keeping the old one when it shows the same image. */
    public DraweeController build() {
        if (oldController != null && oldController.request.equals(request))
            return oldController;
        return new DraweeController(request);
    }
}
