// Stand-in for appcompat's spinner drop-down adapter: shows a SpinnerAdapter's items as a ListAdapter.
package widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Unlike appcompat's, observers stay here, not forwarded to the wrapped adapter; a null adapter
 * isn't handled.
 */
public class ListPopupAdapter extends BaseAdapter {
    public final SpinnerAdapter adapter;

    public ListPopupAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getDropDownView(position, convertView, parent);
    }
}
