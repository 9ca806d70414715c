// Stand-in for cardslib's CardWithList (the library is not served): a card with a header and a
// list of children, each drawn from the layout d() and bound by a(c_2, View).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends b_2 {

    /** The rows CardViewNative shows under the header. */
    public List<c_2> children = new ArrayList<c_2>();

    public a_2(Context context) {
        super(context);
    }

    /** Builds the card: its header, its setup, then its children. */
    public void w() {
        header = a();
        b();
        children = c();
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    /** The layout of one child row. */
    public abstract int d();

    /** Binds a child to its inflated row. */
    public abstract View a(c_2 child, View view);

    /** Whether an empty list shows an empty view; this stand-in has none to show. */
    protected void a(boolean useEmptyView) {
    }

    /** One row of the list; a tap on it goes to its listener. */
    public abstract static class c_2 {
        public d_2 listener;
    }

    /** A row that belongs to a card. */
    public static class a_3 extends c_2 {
        public a_3(b_2 parentCard) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    /** Hears a tap on a row. */
    public interface d_2 {
        void a(c_2 item);
    }
}
