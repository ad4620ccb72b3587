/*
 * Formats typed text to a mask in which '#' marks a free character and any other mask character is
 * inserted automatically.
 */
package lk.bhasha.helakuru.util;

import android.text.Editable;
import android.text.TextWatcher;

public class MaskWatcher implements TextWatcher {
    private final String mask;
    private boolean inProgress = false;
    private boolean deleting = false;

    public MaskWatcher(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Deletions are flagged so afterTextChanged leaves the text alone while characters are
        // removed.
        deleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing here
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!inProgress && !deleting) {
            // Set because append and insert fire this watcher again, and the flag stops that
            // nested call from editing.
            inProgress = true;
            int length = s.length();

            if (length < mask.length() && length != 0) {
                // Example with mask ###-###: typing the third digit gives length 3, so '-' is
                // appended; typing 4 after "123" with no dash gives length 4, and the dash is
                // inserted at index 3, making "123-4".
                if (mask.charAt(length) != '#') {
                    s.append(mask.charAt(length));
                }
                if (mask.charAt(length - 1) != '#') {
                    s.insert(length - 1, mask, length - 1, length);
                }
            }
            inProgress = false;
        }
    }


}
