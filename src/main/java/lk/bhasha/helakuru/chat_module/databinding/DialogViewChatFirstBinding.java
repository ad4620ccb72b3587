/*
 * Binds the dialog_view_chat_first layout, exposing an image view and four text views for chat,
 * description, send and title, all beneath a ConstraintLayout root. inflate builds the view tree
 * and passes it to bind; bind can also be called directly on a view inflated elsewhere. Either way
 * bind fails fast with a NullPointerException naming the first absent id, so a partly filled
 * binding is never returned.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class DialogViewChatFirstBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivRu;

    @NonNull
    public final TextView tvChat;

    @NonNull
    public final TextView tvDescrioption;

    @NonNull
    public final TextView tvSend;

    @NonNull
    public final TextView tvTitle;

    private DialogViewChatFirstBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivRu,
        @NonNull TextView tvChat, @NonNull TextView tvDescrioption, @NonNull TextView tvSend,
        @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivRu = ivRu;
        this.tvChat = tvChat;
        this.tvDescrioption = tvDescrioption;
        this.tvSend = tvSend;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogViewChatFirstBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attach; the caller then places getRoot
        // wherever it needs.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogViewChatFirstBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, and attaching happens through addView only when
        // asked; in that case parent must not be null.
        View root = inflater.inflate(R.layout.dialog_view_chat_first, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogViewChatFirstBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and its id is reported.
        int id;
        missingId: {
            // The first id checked; if iv_ru is absent no other lookup runs and the message names
            // iv_ru.
            id = R.id.iv_ru;
            ImageView ivRu = ViewBindings.findChildViewById(rootView, id);
            if (ivRu == null) {
                break missingId;
            }

            id = R.id.tv_chat;
            TextView tvChat = ViewBindings.findChildViewById(rootView, id);
            if (tvChat == null) {
                break missingId;
            }

            id = R.id.tv_descrioption;
            TextView tvDescrioption = ViewBindings.findChildViewById(rootView, id);
            if (tvDescrioption == null) {
                break missingId;
            }

            id = R.id.tv_send;
            TextView tvSend = ViewBindings.findChildViewById(rootView, id);
            if (tvSend == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // All five children were found; the cast needs a ConstraintLayout at the root of the
            // layout, otherwise ClassCastException is thrown.
            return new DialogViewChatFirstBinding((ConstraintLayout) rootView, ivRu, tvChat,
                tvDescrioption, tvSend, tvTitle);
        }
        // Resolves whichever id was last assigned, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
