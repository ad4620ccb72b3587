/*
 * Lists notifications saved on the device under the name "notification_offline". They are read
 * once in onCreate through Utils.readFromFile and shown in a RecyclerView with a divider. When
 * nothing usable was read, the message view is shown instead. The attached activity, set in
 * onAttach, is the context used for every later step.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.adapter.NotificationAdapter;
import lk.bhasha.helakuru.model.Notification;
import lk.bhasha.helakuru.util.Utils;

public class NotificationFragment extends Fragment {
    private Activity activity;
    private TextView tvMessage;
    private ArrayList<Notification> notifications;

    public NotificationFragment() {
    }

    public static NotificationFragment getInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // In androidx, super.onAttach(context) itself calls onAttach(Activity) when the fragment
        // is hosted by an activity, so both overloads set the same field.
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Reached through the Context overload above; it stores the same activity that getActivity
        // returns.
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.sendViewToAnalytics(activity, "NotificationFragment");
        // Anything other than an ArrayList is ignored and leaves notifications null, which leads
        // to the message view.
        Object object = Utils.readFromFile(activity, "notification_offline");
        if (object != null && object instanceof ArrayList) {
            // The cast is unchecked, so the elements are assumed to be Notification; a wrong
            // element type would only fail when the adapter reads it.
            notifications = (ArrayList<Notification>) object;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification,container,false);

        tvMessage = view.findViewById(R.id.tv_msg_fragment_notification);
        // The list view is set up only when saved notifications exist.
        if(this.notifications != null) {
            DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);

            Drawable dividerDrawable = ContextCompat.getDrawable(activity, R.drawable.divider);
            mDividerItemDecoration.setDrawable(dividerDrawable);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view_fragment_notification);
            recyclerView.addItemDecoration(mDividerItemDecoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // The list's own size stays fixed when its content changes.
            recyclerView.setHasFixedSize(true);
            // An empty saved list still takes this branch: it shows an empty list and leaves
            // tvMessage as the layout sets it.
            recyclerView.setAdapter(new NotificationAdapter(notifications));
        }else {
            tvMessage.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
