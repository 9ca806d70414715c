// Stand-in for Fresco's entry point (Fresco itself does not start under Robolectric: its SoLoader
// finds no native library folder): hands out controller builders.
package com.facebook.drawee.backends.pipeline;

public final class Fresco {

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
