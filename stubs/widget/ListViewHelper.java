// Stand-in for appcompat's list view offset helpers: a dialog's list has no offsets, so both are ignored.
package widget;

import android.widget.ListView;

public final class ListViewHelper {

    public static void setHorizontalOffset(ListView listView, int offset) {
    }

    public static void setVerticalOffset(ListView listView, int offset) {
    }
}
