// Stand-in for appcompat's alert dialog builder, under the name the code uses.
package builders;

import android.content.Context;

import alerts.AppAlertDialog;
import alerts.DialogParams;

public class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public AppAlertDialog create() {
        return new AppAlertDialog(params);
    }
}
