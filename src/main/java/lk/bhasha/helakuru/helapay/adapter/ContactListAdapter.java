/*
 * Lists contacts with their name, phone number and either a photo or a first-letter avatar, and
 * narrows the list by a search text. Two lists are kept: contacts is what the rows show, and
 * allContacts is a copy of the starting list that every filter pass searches. performFiltering
 * builds a new list of matches from allContacts, and publishResults makes that the shown list and
 * redraws. Photos arrive through a ContactImageLoader callback, and a tap on a row passes its item
 * to the listener.
 */
package lk.bhasha.helakuru.helapay.adapter;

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
import lk.bhasha.helakuru.helapay.util.ContactImageLoader;
import lk.bhasha.helakuru.listener.OnListItemSelectListener;
import lk.bhasha.helakuru.util.Utils;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactHolder> implements Filterable {
    /**
     * The shown list; it starts as the very list passed to the constructor, not a copy, and each
     * filter result replaces it.
     */
    public List<ContactItem> contacts;
    /**
     * Full list copied once at construction; searches always run over this copy, so later changes
     * to the caller's list are not seen by filtering.
     */
    public ArrayList allContacts;
    public final Context context;
    /**
     * One loader serves every row.
     */
    public ContactImageLoader imageLoader;
    public OnListItemSelectListener<ContactItem> listener;
    /**
     * onBindViewHolder applies this font only when it is not null.
     */
    public Typeface typeface;

    public ContactListAdapter(Context context, List<ContactItem> contacts) {
        this.context = context;
        this.contacts = contacts;
        allContacts = new ArrayList(contacts);
        imageLoader = new ContactImageLoader();
        typeface = Utils.createFallbackFont(context, R.font.bindumathi, R.font.product_sans_regular);
    }

    /**
     * Used both when a contact has no photo URI and when loading gives no bitmap. The drawable is
     * reset because the holder may have been recycled from a contact that had a photo. An empty
     * display name would make substring throw.
     */
    public final void bindDefaultAvatar(ContactItem contactItem, ContactHolder holder) {
        String letter = contactItem.getDisplayName().substring(0, 1);
        holder.contactImage.setImageDrawable(ContextCompat.getDrawable(context, lk.bhasha.helakuru.helapay.R.drawable.contact_default_background));
        holder.letterText.setText(letter);
        holder.letterText.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(lk.bhasha.helakuru.helapay.R.layout.component_contact_list_item, parent, false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
        ContactItem contactItem = contacts.get(position);
        if (typeface != null)
            holder.nameText.setTypeface(typeface);
        holder.nameText.setText(contactItem.getDisplayName());
        holder.numberText.setText(contactItem.getPhoneNumber());
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemSelect(contactItem);
            }
        });
        if (contactItem.getPhotoUri() == null) {
            bindDefaultAvatar(contactItem, holder);
        } else {
            // The letter is cleared while the photo loads, so a recycled holder does not show the
            // previous contact's letter.
            holder.letterText.setText("");
            imageLoader.getContactImage(new WeakReference<>(context), contactItem.getPhotoUri(), bitmap -> {
                // A null bitmap falls back to the default avatar, the same as a missing URI.
                if (bitmap == null) bindDefaultAvatar(contactItem, holder);
                else {
                    holder.contactImage.setImageBitmap(bitmap);
                    holder.letterText.setVisibility(View.GONE);
                }
            });
        }
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemSelect(contactItem);
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<ContactItem> filteredList = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                // A null or empty query puts the full list back.
                if (charSequence == null || charSequence.length() == 0) {
                    filteredList.addAll(allContacts);
                } else {
                    for (ContactItem contactItem : (ArrayList<ContactItem>) allContacts) {
                        // A contact matches when its name contains the query ignoring case, or its
                        // number contains the query; for example, "ann" matches "Joanna" and "077"
                        // matches "0771234567".
                        if (contactItem.getDisplayName().equalsIgnoreCase(charSequence.toString()) || contactItem.getDisplayName().toLowerCase().contains(charSequence.toString().toLowerCase()) ||
                                contactItem.getPhoneNumber().equalsIgnoreCase(charSequence.toString()) || contactItem.getPhoneNumber().contains(charSequence.toString())) {
                            filteredList.add(contactItem);
                        }
                    }
                }
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                List<ContactItem> filteredList = (List) filterResults.values;
                // Clearing empties the shown list before it is replaced. On the first filter that
                // is the list given to the constructor; allContacts is a separate copy and stays
                // whole.
                contacts.clear();
                contacts = filteredList;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after a filter only the matches become rows.
        return contacts.size();
    }

    public void setListener(OnListItemSelectListener<ContactItem> listener) {
        this.listener = listener;
    }

    /**
     * Contact entry whose fields are set once; photoUri may be null, which onBindViewHolder treats
     * as having no photo.
     */
    public static class ContactItem implements Serializable {

        public final String displayName, photoUri, phoneNumber;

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

    /**
     * Being static, it holds no reference to the adapter; its four views are looked up once per
     * inflated row.
     */
    public final static class ContactHolder extends RecyclerView.ViewHolder {
        public TextView nameText, numberText, letterText;
        public ImageView contactImage;

        public ContactHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.tv_contact_name);
            numberText = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.tv_contact_number);
            contactImage = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.iv_contact_image);
            letterText = itemView.findViewById(lk.bhasha.helakuru.helapay.R.id.tv_name_latter);
        }
    }

}
