/*
 * Click handler for the chat screen's navigation icon. It calls the activity's onBackPressed,
 * giving the same result as the back key.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;

/**
 * The chat toolbar's up arrow: the same as back.
 */
public class NavigationClickListener implements View.OnClickListener {
    public final ClassifiedChatActivity activity;

    public NavigationClickListener(ClassifiedChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
