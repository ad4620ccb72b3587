/*
 * List item model that shows one Module entry as an icon and a label and passes taps to a click
 * listener. bind loads the dark or light icon URL with Glide according to isDarkMode, and sets the
 * Sinhala or English name according to isSinhala. It then applies the given typeface in bold and
 * attaches the listener to the item's root layout. ModuleItemHolder looks up the three views once
 * by id.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.db.room.entity.Module;

public abstract class ModuleItemModel extends EpoxyModelWithHolder<ModuleItemModel.ModuleItemHolder> {
    @EpoxyAttribute
    Module module;

    @EpoxyAttribute
    boolean isSinhala;

    @EpoxyAttribute
    Typeface typeface;

    /**
     * DoNotHash keeps the click listener out of the model's hash, so a new listener object alone
     * does not count as a change.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    View.OnClickListener listener;

    @EpoxyAttribute
    boolean isDarkMode;

    @Override
    protected int getDefaultLayout() {
        return R.layout.component_module_item;
    }

    @Override
    public void bind(ModuleItemHolder holder) {
        super.bind(holder);

        // module must be set before binding, because both branches read it without a null check.
        if (isDarkMode) {
            RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                    .fallback(R.drawable.placeholder_module)
                    .placeholder(R.drawable.placeholder_module);

            if (module.getIcon_dark() != null) {
                // The URL becomes the cache signature; a null URL keeps the default signature, and
                // Glide shows the fallback drawable.
                requestOptions = requestOptions.signature(new ObjectKey(module.getIcon_dark()));
            }
            Glide.with(holder.icon).setDefaultRequestOptions(requestOptions)
                    .load(module.getIcon_dark())
                    .into(holder.icon);
        } else {
            RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                    .fallback(R.drawable.placeholder_module)
                    .placeholder(R.drawable.placeholder_module);
            if (module.getIcon() != null) {
                requestOptions = requestOptions.signature(new ObjectKey(module.getIcon()));
            }

            Glide.with(holder.icon).setDefaultRequestOptions(requestOptions)
                    .load(module.getIcon())
                    .into(holder.icon);
        }

        if (isSinhala) {
            holder.label.setText(module.getModule());
        } else {
            holder.label.setText(module.getModuleEn());
        }

        // Typeface.BOLD is applied on top of the given typeface; with a null typeface, TextView
        // picks the default bold face.
        holder.label.setTypeface(typeface, Typeface.BOLD);
        holder.parentLayout.setOnClickListener(listener);
    }

    static class ModuleItemHolder extends EpoxyHolder {
        ImageView icon;
        TextView label;
        ConstraintLayout parentLayout;

        @Override
        protected void bindView(@NonNull View itemView) {
            icon = itemView.findViewById(R.id.iv_icon_component_module_item);
            label = itemView.findViewById(R.id.tv_label_component_module_item);
            parentLayout = itemView.findViewById(R.id.parent_component_module_item);
        }
    }
}
