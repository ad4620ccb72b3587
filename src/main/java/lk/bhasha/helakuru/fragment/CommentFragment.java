/*
 * Shows a fragment whose view is inflated from the notification detail layout. It keeps no state
 * and reads no arguments.
 */
package lk.bhasha.helakuru.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import lk.bhasha.helakuru.R;

public class CommentFragment extends Fragment{

    /**
     * Returns a fresh instance on each call, with no arguments attached.
     */
    public static CommentFragment getInstance() {
        return new CommentFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_detail, container, false);
    }
}
