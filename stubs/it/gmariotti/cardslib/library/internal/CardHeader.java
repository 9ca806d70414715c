// Stand-in for cardslib's CardHeader (the library is not served): a layout and a title, bound by setupInnerViewElements(View).
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {

    /** The title. */
    public String mTitle;

    /** The layout CardViewNative inflates for the header. */
    public final int layoutId;

    public CardHeader(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /** Binds the inflated header layout; subclasses fill in their views. */
    public void setupInnerViewElements(View view) {
    }
}
