// Stand-in for appcompat's spinner popup interface, under the name the code uses.
package widget;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopupInterface {
    void reportError(int value);

    void reportWarning(int value);

    void reportInfo(int value);

    void setAdapter(ListAdapter adapter);

    boolean isShowing();

    int getVerticalOffset();

    void dismiss();

    void showWithOffsets(int horizontal, int vertical);

    int getHorizontalOffset();

    Drawable getBackground();

    CharSequence getTitle();

    void setTitle(CharSequence title);

    void setBackground(Drawable background);
}
