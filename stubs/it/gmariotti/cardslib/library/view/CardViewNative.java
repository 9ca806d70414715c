// Stand-in for cardslib's CardViewNative (the library is not served): draws a card's header and
// one row per child, and hands a row tap to that child's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {

    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Only the header and, for a CardWithList, its child rows are drawn in this stub;
        // cardslib's CardViewNative also inflates the card's own inner layout and calls its
        // setupInnerViewElements.
        if (card.header != null) {
            View header = inflater.inflate(card.header.layoutId, this, false);
            card.header.setupInnerViewElements(header);
            addView(header);
        }
        if (card instanceof CardWithList) {
            final CardWithList list = (CardWithList) card;
            for (final CardWithList.ListObject child : list.children) {
                View row = list.setupChildView(child, inflater.inflate(list.getChildLayoutId(), this, false));
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (child.listener != null)
                            child.listener.onItemClick(child);
                    }
                });
                addView(row);
            }
        }
    }

    /** Replaces the card shown. */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
