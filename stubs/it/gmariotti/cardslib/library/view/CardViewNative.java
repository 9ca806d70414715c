// Stand-in for cardslib's CardViewNative (the library is not served): draws a card's header and
// one row per child, and hands a row tap to that child's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {

    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return card;
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (card.header != null) {
            View header = inflater.inflate(card.header.layoutId, this, false);
            card.header.a(header);
            addView(header);
        }
        if (card instanceof a_2) {
            final a_2 list = (a_2) card;
            for (final a_2.c_2 child : list.children) {
                View row = list.a(child, inflater.inflate(list.d(), this, false));
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (child.listener != null)
                            child.listener.a(child);
                    }
                });
                addView(row);
            }
        }
    }

    /** Replaces the card shown. */
    public void a(b_2 card) {
        setCard(card);
    }
}
