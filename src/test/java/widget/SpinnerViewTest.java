/*
 * Robolectric test of SpinnerView's prompted choice dialog: a click opens an AppAlertDialog titled
 * with the prompt and listing the adapter's items, and picking an item updates the selection,
 * notifies the item-click listener and closes the dialog.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import alerts.AppAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpinnerViewTest {

    @Test
    public void clickShowsThePromptedChoiceDialogAndAChoiceSelectsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpinnerView spinner = new SpinnerView(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"one", "two", "three"}));
        spinner.setPrompt("Pick");
        // A one-element array lets the lambda record the clicked position, since a lambda can only
        // capture effectively final locals.
        int[] clicked = {-1};
        spinner.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        spinner.performClick();
        AppAlertDialog dialog = (AppAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pick", shadowOf(dialog).getTitle().toString());
        ListView list = dialog.controller.listView;
        assertEquals(3, list.getCount());
        // The current selection, 0 for a fresh adapter, starts out checked in the dialog's list.
        assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(2);
        // Running the main looper lets anything the click posted finish before the selection and
        // the dialog's state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(2, clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
