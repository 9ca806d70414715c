// Stand-in for cardslib's Card (the library is not served): a card with a context and a header.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {

    /** The context the card's views are made with. */
    protected final Context mContext;

    /** The header CardViewNative shows on top, or null. */
    public CardHeader header;

    public Card(Context context) {
        mContext = context;
    }
}
