/*
 * Extends AppCompatSpinner so that choosing the already-selected position still calls the
 * OnItemSelectedListener, which the base Spinner skips when the position does not change. Both
 * setSelection overloads compare positions before delegating, then call the listener themselves
 * with the current view and item id.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

// spinner that allows for reselection of items
public class NDSpinner extends AppCompatSpinner {

    public NDSpinner(Context context) {
        super(context);
    }

    public NDSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NDSpinner(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // The comparison must come before super.setSelection, because afterwards the selected
        // position equals the argument; when the position differs, the base class fires the
        // listener itself, so only one notification is sent.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this,
                    getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this,
                    getSelectedView(), position, getSelectedItemId());
        }
    }

}
