// Stand-in for cardslib's CardWithList (the library is not served): a card with a header and a
// list of children, each drawn from the layout getChildLayoutId() and bound by
// setupChildView(ListObject, View).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.ArrayList;
import java.util.List;

public abstract class CardWithList extends Card {

    /** The rows CardViewNative shows under the header. */
    public List<ListObject> children = new ArrayList<ListObject>();

    public CardWithList(Context context) {
        super(context);
    }

    /** Builds the card: its header, its setup, then its children. */
    public void init() {
        header = initCardHeader();
        initCard();
        children = initChildren();
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    /** The layout of one child row. */
    public abstract int getChildLayoutId();

    /** Binds a child to its inflated row. */
    public abstract View setupChildView(ListObject child, View view);

    /** Whether an empty list shows an empty view; this stand-in has none to show. */
    protected void setUseEmptyView(boolean useEmptyView) {
    }

    /** One row of the list; a tap on it goes to its listener. */
    public abstract static class ListObject {
        public OnItemClickListener listener;
    }

    /** A row that belongs to a card. */
    public static class DefaultListObject extends ListObject {
        public DefaultListObject(Card parentCard) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /** Hears a tap on a row. */
    public interface OnItemClickListener {
        void onItemClick(ListObject item);
    }
}
