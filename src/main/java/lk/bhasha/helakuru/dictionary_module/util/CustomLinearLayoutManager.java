/*
 * Adds nothing to LinearLayoutManager: its only constructor passes the context, orientation and
 * reverse-layout flag straight to the superclass, so all behaviour is inherited.
 */
package lk.bhasha.helakuru.dictionary_module.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The dictionary list's layout manager; the fragment overrides its layout pass.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
