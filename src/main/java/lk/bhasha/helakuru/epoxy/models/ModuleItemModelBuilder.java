/*
 * Declares the chainable setters for ModuleItemModel_: id overloads, layout, lifecycle and
 * visibility listeners and span size. It also declares setters for the module, language flag,
 * typeface, dark mode flag and click listener that ModuleItemModel's bind reads.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.graphics.Typeface;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import lk.bhasha.helakuru.db.room.entity.Module;

/**
 * A builder interface for bulding {@link ModuleItemModel} models.
 */
public interface ModuleItemModelBuilder {
  ModuleItemModelBuilder id(long id);

  ModuleItemModelBuilder id(long id1, long id2);

  ModuleItemModelBuilder id(CharSequence key);

  ModuleItemModelBuilder id(CharSequence key1, long key2);

  ModuleItemModelBuilder id(CharSequence key1, CharSequence... keys);

  ModuleItemModelBuilder id(Number... key);

  ModuleItemModelBuilder layout(int layoutRes);

  ModuleItemModelBuilder onBind(OnModelBoundListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener);

  ModuleItemModelBuilder onUnbind(OnModelUnboundListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener);

  ModuleItemModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener);

  ModuleItemModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener);

  /**
   * The module must be set before the model is bound, because bind reads its names and icon URLs
   * with no null check.
   */
  ModuleItemModelBuilder module(Module module);

  ModuleItemModelBuilder isSinhala(boolean isSinhala);

  ModuleItemModelBuilder typeface(Typeface typeface);

  /**
   * Takes a plain view click listener, which bind attaches to the item's root layout.
   */
  ModuleItemModelBuilder listener(View.OnClickListener listener);

  /**
   * Epoxy's model-aware form, whose callback receives the model as well as the clicked view.
   */
  ModuleItemModelBuilder listener(
      OnModelClickListener<ModuleItemModel_, ModuleItemModel.ModuleItemHolder> listener);

  /**
   * Chooses between the icon_dark and icon URLs in bind.
   */
  ModuleItemModelBuilder isDarkMode(boolean isDarkMode);

  ModuleItemModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
