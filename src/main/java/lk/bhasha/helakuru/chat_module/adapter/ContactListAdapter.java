/*
 * Shows contacts in a RecyclerView with a name, number and avatar, and narrows them by a search
 * string. The constructor keeps the given list as the visible one and copies it into a full
 * snapshot. The filter searches that snapshot and swaps the visible list for the matches. Each
 * row's avatar comes either from the contact's photo, loaded asynchronously, or from the name's
 * first letter over a default background. Tapping a row passes its contact to the registered
 * listener.
 */
package lk.bhasha.helakuru.chat_module.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.chat_module.utils.ContactImageLoader;
import lk.bhasha.helakuru.listener.OnListItemSelectListener;
import lk.bhasha.helakuru.util.Utils;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder>
        implements Filterable {

    public final Context context;
    /**
     * Rows currently shown; replaced by each filter result.
     */
    public List<ContactItem> contacts;
    /**
     * Snapshot of every contact taken at construction, so each filter searches the full set rather
     * than the previous result.
     */
    public ArrayList allContacts;
    public OnListItemSelectListener<ContactItem> listener;
    public ContactImageLoader imageLoader;
    /**
     * Checked for null before use; when null, rows keep the layout's own font.
     */
    public Typeface typeface;

    public ContactListAdapter(Context context, List<ContactItem> contacts) {

        this.context = context;
        this.contacts = contacts;
        allContacts = new ArrayList(contacts);
        imageLoader = new ContactImageLoader();
        typeface =
                Utils.createFallbackFont(context, R.font.bindumathi, R.font.product_sans_regular);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {

        ContactItem contactItem = contacts.get(position);
        if (typeface != null) {
            holder.nameText.setTypeface(typeface);
        }
        holder.nameText.setText(contactItem.getDisplayName());
        holder.phoneText.setText(contactItem.getPhoneNumber());

        // The listener is called without a null check, so setListener must run before any row is
        // tapped.
        holder.itemView.setOnClickListener(view -> {
            listener.onSelect(contactItem);
        });

        // The tag records which contact this recycled row now shows; the load callback compares
        // against it by identity and drops results that arrive after the row is rebound.
        holder.avatar.setTag(contactItem);
        if (contactItem.getPhotoUri() == null) {

            bindInitialAvatar(contactItem, holder);

        } else {
            // Clears what a previous contact left in this recycled row so it is not shown while
            // the photo loads.
            holder.initialText.setText("");
            holder.avatar.setImageDrawable(null);
            imageLoader.getContactImage(new WeakReference<>(context), contactItem.getPhotoUri(),
                    bitmap -> {
                        if (holder.avatar.getTag() != contactItem) {
                            // The row has since been bound to another contact.
                        } else if (bitmap == null) {
                            // A photo URI that yields no bitmap falls back to the initial avatar.
                            bindInitialAvatar(contactItem, holder);
                        } else {
                            holder.avatar.setImageBitmap(bitmap);
                        }
                    });
        }
        holder.itemView.setOnClickListener(view -> {
            listener.onSelect(contactItem);
        });
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(lk.bhasha.helakuru.chat_module.R.layout.component_contact_list_item, parent, false);
        return new ContactViewHolder(view);
    }

    public void setListener(OnListItemSelectListener<ContactItem> listener) {
        this.listener = listener;
    }

    /**
     * Takes the first character of the display name, so the name must be non-empty; for example
     * "Nimal" shows "N" over the default background.
     */
    public final void bindInitialAvatar(ContactItem contactItem, ContactViewHolder holder) {

        String abbreviation = contactItem.getDisplayName()
                .substring(0, 1);
        holder.avatar.setImageDrawable(ContextCompat.getDrawable(context,
                lk.bhasha.helakuru.chat_module.R.drawable.contact_default_background));
        holder.initialText.setText(abbreviation);
    }

    @Override
    public Filter getFilter() {
        // Under the platform's Filter contract, performFiltering runs on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            public final FilterResults performFiltering(CharSequence constraint) {
                List<ContactItem> filteredList = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                // A null or empty query restores every contact from the snapshot.
                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(allContacts);
                } else {
                    for (ContactItem contactItem : (ArrayList<ContactItem>) allContacts) {

                        // A contact matches when its name contains the query ignoring case, or its
                        // number contains the query as typed; for example "ann" matches "Joanne"
                        // and "077" matches "0771234567". The two equality checks are already
                        // covered by the contains checks.
                        if (contactItem.getDisplayName().equalsIgnoreCase(constraint.toString()) ||
                                contactItem.getDisplayName().toLowerCase()
                                        .contains(constraint.toString().toLowerCase()) ||
                                contactItem.getPhoneNumber().equalsIgnoreCase(constraint.toString()) ||
                                contactItem.getPhoneNumber().contains(constraint.toString())) {
                            filteredList.add(contactItem);
                        }
                    }
                }
                filterResults.values = filteredList;
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public final void publishResults(CharSequence constraint, FilterResults results) {
                List<ContactItem> filteredConversations = (List<ContactItem>) results.values;
                contacts.clear();
                contacts = filteredConversations;
                // The whole visible list may change, so every row is rebound.
                ContactListAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Holds the four views of a contact row so binding does not look them up again.
     */
    public static final class ContactViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView phoneText;
        public ImageView avatar;
        public TextView initialText;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.tv_contact_name);
            phoneText = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.tv_contact_number);
            avatar = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.iv_contact_image);
            initialText = itemView.findViewById(lk.bhasha.helakuru.chat_module.R.id.tv_name_latter);
        }
    }

    /**
     * Immutable contact record; a null photoUri selects the initial avatar.
     */
    public static class ContactItem implements Serializable {

        public final String displayName;
        public final String photoUri;
        public final String phoneNumber;

        public ContactItem(String displayName, String photoUri, String phoneNumber) {

            this.displayName = displayName;
            this.photoUri = photoUri;
            this.phoneNumber = phoneNumber;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPhotoUri() {
            return photoUri;
        }
    }
}
