// Stand-in for cardslib's CardHeader (the library is not served): a layout and a title, bound by a(View).
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {

    /** The title. */
    public String A;

    /** The layout CardViewNative inflates for the header. */
    public final int layoutId;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /** Binds the inflated header layout; subclasses fill in their views. */
    public void a(View view) {
    }
}
