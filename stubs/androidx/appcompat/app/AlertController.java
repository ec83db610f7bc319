// Stand-in for appcompat's alert controller (appcompat's own is not public): holds the dialog's list.
package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

public class AlertController {
    public RecycleListView listView;

    public static class RecycleListView extends ListView {

        public RecycleListView(Context context) {
            super(context);
        }
    }
}
