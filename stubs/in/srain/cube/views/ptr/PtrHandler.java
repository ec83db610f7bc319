// Stand-in for the ultra-pull-to-refresh handler interface (the served library lacks the layout members the code reads).
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrClassicFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrClassicFrameLayout frame);
}
