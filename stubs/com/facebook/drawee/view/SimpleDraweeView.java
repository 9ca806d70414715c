// Stand-in for Fresco's SimpleDraweeView (Fresco itself does not start under Robolectric: its
// SoLoader finds no native library folder): shows a controller's drawable resource, or fetches
// its image off the main thread and shows it.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

    private DraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(final DraweeController controller) {
        if (controller == this.controller)
            return;
        this.controller = controller;
        if ("res".equals(controller.request.getScheme())) {
            setImageResource(Integer.parseInt(controller.request.getLastPathSegment()));
            return;
        }
        setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(controller.request.toString()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (SimpleDraweeView.this.controller == controller)
                                setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ex) {
                    Log.w("SimpleDraweeView", "cannot load " + controller.request, ex);
                }
            }
        }).start();
    }
}
