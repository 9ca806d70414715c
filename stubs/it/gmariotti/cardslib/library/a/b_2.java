// Stand-in for cardslib's Card (the library is not served): a card with a context and a header.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {

    /** The context the card's views are made with. */
    protected final Context v;

    /** The header CardViewNative shows on top, or null. */
    public i header;

    public b_2(Context context) {
        v = context;
    }
}
