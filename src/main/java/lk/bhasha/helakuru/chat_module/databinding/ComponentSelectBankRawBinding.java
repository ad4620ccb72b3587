/*
 * Gives typed access to the views of the component_select_bank_raw layout: three guidelines, a
 * radio button and two text views for a bank name and an account. inflate builds the view tree and
 * hands its root to bind, which can also wrap a root inflated elsewhere. bind finds the six
 * children in a fixed order and builds the binding only if all are present. If any is absent, it
 * throws an exception naming the first one it could not find.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentSelectBankRawBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind requires all three guidelines, so removing one from the layout makes bind throw even when
   * no code reads the field.
   */
  @NonNull
  public final Guideline guideline86;

  @NonNull
  public final Guideline guideline87;

  @NonNull
  public final Guideline guideline89;

  /**
   * Looked up after the three guidelines, so it is reported as missing only if they are all
   * present.
   */
  @NonNull
  public final RadioButton rbBank;

  @NonNull
  public final TextView tvAccountComponentBankRow;

  @NonNull
  public final TextView tvBankNameComponentBankRow;

  private ComponentSelectBankRawBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline86, @NonNull Guideline guideline87,
      @NonNull Guideline guideline89, @NonNull RadioButton rbBank,
      @NonNull TextView tvAccountComponentBankRow,
      @NonNull TextView tvBankNameComponentBankRow) {
    this.rootView = rootView;
    this.guideline86 = guideline86;
    this.guideline87 = guideline87;
    this.guideline89 = guideline89;
    this.rbBank = rbBank;
    this.tvAccountComponentBankRow = tvAccountComponentBankRow;
    this.tvBankNameComponentBankRow = tvBankNameComponentBankRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment, so the root's parent-dependent layout
   * attributes are not applied.
   */
  @NonNull
  public static ComponentSelectBankRawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSelectBankRawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params here. With attachToParent true
    // and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.component_select_bank_raw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSelectBankRawBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for failed lookups. For example, if guideline86 and
    // guideline87 are found but guideline89 is not, id holds R.id.guideline89 when control reaches
    // the throw.
    missingId: {
      id = R.id.guideline86;
      Guideline guideline86 = ViewBindings.findChildViewById(rootView, id);
      if (guideline86 == null) {
        break missingId;
      }

      id = R.id.guideline87;
      Guideline guideline87 = ViewBindings.findChildViewById(rootView, id);
      if (guideline87 == null) {
        break missingId;
      }

      id = R.id.guideline89;
      Guideline guideline89 = ViewBindings.findChildViewById(rootView, id);
      if (guideline89 == null) {
        break missingId;
      }

      id = R.id.rb_bank;
      RadioButton rbBank = ViewBindings.findChildViewById(rootView, id);
      if (rbBank == null) {
        break missingId;
      }

      id = R.id.tv_account_component_bank_row;
      TextView tvAccountComponentBankRow = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountComponentBankRow == null) {
        break missingId;
      }

      id = R.id.tv_bank_name_component_bank_row;
      TextView tvBankNameComponentBankRow = ViewBindings.findChildViewById(rootView, id);
      if (tvBankNameComponentBankRow == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new ComponentSelectBankRawBinding((ConstraintLayout) rootView, guideline86, guideline87,
          guideline89, rbBank, tvAccountComponentBankRow, tvBankNameComponentBankRow);
    }
    // Converts the id that failed into its resource name, so the exception message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
