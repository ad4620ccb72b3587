/*
 * Binds the views of the component_receiving_account_select_dialog layout: a RecyclerView of banks
 * plus title, description, cancel and save text views. These views are exposed as final fields,
 * and this class only finds them and does nothing else with them. inflate creates the tree and
 * calls bind, and bind throws when any of the five children is absent.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentReceivingAccountSelectDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Checked first in bind, so a layout without rv_list_banks fails before any text view is
   * searched.
   */
  @NonNull
  public final RecyclerView rvListBanks;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDescrioption;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  private ComponentReceivingAccountSelectDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvListBanks, @NonNull TextView tvCancel,
      @NonNull TextView tvDescrioption, @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvListBanks = rvListBanks;
    this.tvCancel = tvCancel;
    this.tvDescrioption = tvDescrioption;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment.
   */
  @NonNull
  public static ComponentReceivingAccountSelectDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentReceivingAccountSelectDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding the root afterwards keeps the parent's layout params
    // on the root while leaving the attach choice to the caller.
    View root = inflater.inflate(R.layout.component_receiving_account_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentReceivingAccountSelectDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out with id still set, so, for example, a missing tv_save ends
    // with id equal to R.id.tv_save.
    missingId: {
      id = R.id.rv_list_banks;
      RecyclerView rvListBanks = ViewBindings.findChildViewById(rootView, id);
      if (rvListBanks == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_descrioption;
      TextView tvDescrioption = ViewBindings.findChildViewById(rootView, id);
      if (tvDescrioption == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException instead of
      // the missing-view error.
      return new ComponentReceivingAccountSelectDialogBinding((ConstraintLayout) rootView,
          rvListBanks, tvCancel, tvDescrioption, tvSave, tvTitle);
    }
    // getResourceName gives the full resource name of the id that failed, so the message
    // identifies the view without needing a lookup table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
