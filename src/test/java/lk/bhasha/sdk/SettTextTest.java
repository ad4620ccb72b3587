/*
 * Builds the library's views and dialogs inside a BhashaActivity and checks the text they show and
 * the typeface family Robolectric recorded for it, which must be the asset path
 * fonts/bindumathi.ttf. The dialog tests drive BhashaAlertDialog.Builder, then click a button on
 * the shown dialog or press back. The field test checks that EditTextPlus puts its text in a
 * separate TextView under the same parent. The last test wraps the activity so that only its
 * package name changes and expects SettRenderingEngine to refuse it.
 */
package lk.bhasha.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.EditTextPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sinhala and Tamil text through the SETT views and dialog; the licence goes by package name. */
@RunWith(RobolectricTestRunner.class)
public class SettTextTest {
    /**
     * A fresh activity is built for every test, since JUnit makes a new instance of the class per
     * test method.
     */
    private final Activity activity = Robolectric.buildActivity(BhashaActivity.class).setup().get();

    /**
     * Reads the family name from Robolectric's legacy typeface shadow; for a typeface made from an
     * asset, this is the asset path.
     */
    private static String font(Typeface typeface) {
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void alertDialogShowsSinhalaAndTamilInTheSettFont() {
        // A one-element array is used because the lambda may only capture effectively final
        // locals; the click fills it with the dialog it was given.
        Dialog[] clicked = new Dialog[1];
        Dialog dialog = new BhashaAlertDialog.Builder(activity)
                .setTitle("දැනුම්දීම")
                .setMessage("வணக்கம்")
                .setPositiveButton("හරි", d -> clicked[0] = d)
                .create();
        dialog.show();
        TextView title = dialog.findViewById(R.id.txt_title);
        assertEquals("දැනුම්දීම", title.getText().toString());
        assertEquals("வணக்கம்", ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        assertEquals("fonts/bindumathi.ttf", font(title.getTypeface()));
        TextView yes = dialog.findViewById(R.id.txt_yes);
        assertEquals("හරි", yes.getText().toString());
        yes.performClick();
        assertSame(dialog, clicked[0]);
    }

    @Test
    public void dialogMadeNotCancelableStaysOnBack() {
        Dialog dialog = new BhashaAlertDialog.Builder(activity)
                .setMessage("வணக்கம்")
                .setCancelable(false)
                .setNegativeButton("හරි", Dialog::dismiss)
                .create();
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void editTextAndButtonShowTheirTextInTheSettFont() {
        FrameLayout parent = new FrameLayout(activity);
        EditTextPlus edit = new EditTextPlus(activity);
        parent.addView(edit);
        activity.setContentView(parent);
        edit.setText("ශ්‍රී ලංකා");
        assertEquals("ශ්‍රී ලංකා", edit.getTextView().getText().toString());
        assertSame(parent, edit.getTextView().getParent());
        assertEquals("fonts/bindumathi.ttf", font(edit.getTextView().getTypeface()));
        assertEquals("fonts/bindumathi.ttf", font(new ButtonPlus(activity).getTypeface()));
    }

    @Test
    public void otherPackagesHaveNoLicence() {
        // Every call except getPackageName() goes to the activity, so only the package name
        // differs.
        ContextWrapper other = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.other.app";
            }
        };
        assertNull(SettRenderingEngine.getFontName(other));
        // The new engine is discarded; what is checked is the alert dialog its constructor leaves
        // as the latest one.
        new SettRenderingEngine(other);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No license for SETT Rendering!", shadowOf(error).getTitle().toString());
    }
}
