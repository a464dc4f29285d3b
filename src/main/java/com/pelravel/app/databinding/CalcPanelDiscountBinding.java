/*
 * Wraps the calc_panel_discount layout, whose root is a NestedScrollView, in an object that holds
 * twelve typed child views. inflate builds the view tree and hands its root to bind. bind looks up
 * each child by ID in a fixed order and calls the private constructor only when all twelve are
 * found. Callers then reach the views through the public final fields and getRoot, so no field of
 * a built instance is ever null.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelravel.app.R;

public final class CalcPanelDiscountBinding implements ViewBinding {
  /**
   * The root passed to bind, already cast to NestedScrollView, and the object that getRoot
   * returns.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnBuyXyReset;

  @NonNull
  public final MaterialButton btnFlatReset;

  @NonNull
  public final MaterialButton btnMrpNetReset;

  @NonNull
  public final TextInputEditText inputBuyX;

  @NonNull
  public final TextInputEditText inputDiscount2;

  @NonNull
  public final TextInputEditText inputFlatMrp;

  @NonNull
  public final TextInputEditText inputFlatNet;

  @NonNull
  public final TextInputEditText inputGetY;

  @NonNull
  public final TextInputEditText inputMrp2;

  @NonNull
  public final TextView txtBuyXyResult;

  @NonNull
  public final TextView txtFlatResult;

  @NonNull
  public final TextView txtNetRateResult;

  /**
   * Private, so bind is the only way to build an instance; it checks nothing and relies on bind to
   * pass only views it found.
   */
  private CalcPanelDiscountBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnBuyXyReset, @NonNull MaterialButton btnFlatReset,
      @NonNull MaterialButton btnMrpNetReset, @NonNull TextInputEditText inputBuyX,
      @NonNull TextInputEditText inputDiscount2, @NonNull TextInputEditText inputFlatMrp,
      @NonNull TextInputEditText inputFlatNet, @NonNull TextInputEditText inputGetY,
      @NonNull TextInputEditText inputMrp2, @NonNull TextView txtBuyXyResult,
      @NonNull TextView txtFlatResult, @NonNull TextView txtNetRateResult) {
    this.rootView = rootView;
    this.btnBuyXyReset = btnBuyXyReset;
    this.btnFlatReset = btnFlatReset;
    this.btnMrpNetReset = btnMrpNetReset;
    this.inputBuyX = inputBuyX;
    this.inputDiscount2 = inputDiscount2;
    this.inputFlatMrp = inputFlatMrp;
    this.inputFlatNet = inputFlatNet;
    this.inputGetY = inputGetY;
    this.inputMrp2 = inputMrp2;
    this.txtBuyXyResult = txtBuyXyResult;
    this.txtFlatResult = txtFlatResult;
    this.txtNetRateResult = txtNetRateResult;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no container to apply to and the
   * root stays unattached; the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static CalcPanelDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalcPanelDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so parent only supplies layout params and the inflater returns
    // the inflated root itself rather than the parent. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.calc_panel_discount, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView, so that
    // combination needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalcPanelDiscountBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was absent;
    // each assignment must stay before its lookup or the message names the wrong view.
    int id;
    missingId: {
      id = R.id.btnBuyXyReset;
      // findChildViewById is generic, so a view found under this ID but of another class throws
      // ClassCastException at this assignment instead of yielding null.
      MaterialButton btnBuyXyReset = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyXyReset == null) {
        break missingId;
      }

      id = R.id.btnFlatReset;
      MaterialButton btnFlatReset = ViewBindings.findChildViewById(rootView, id);
      if (btnFlatReset == null) {
        break missingId;
      }

      id = R.id.btnMrpNetReset;
      MaterialButton btnMrpNetReset = ViewBindings.findChildViewById(rootView, id);
      if (btnMrpNetReset == null) {
        break missingId;
      }

      id = R.id.inputBuyX;
      TextInputEditText inputBuyX = ViewBindings.findChildViewById(rootView, id);
      // Example: if inputBuyX, the fourth lookup, is absent, the first three succeed, id holds
      // R.id.inputBuyX, and this break skips the remaining eight lookups.
      if (inputBuyX == null) {
        break missingId;
      }

      id = R.id.inputDiscount2;
      TextInputEditText inputDiscount2 = ViewBindings.findChildViewById(rootView, id);
      if (inputDiscount2 == null) {
        break missingId;
      }

      id = R.id.inputFlatMrp;
      TextInputEditText inputFlatMrp = ViewBindings.findChildViewById(rootView, id);
      if (inputFlatMrp == null) {
        break missingId;
      }

      id = R.id.inputFlatNet;
      TextInputEditText inputFlatNet = ViewBindings.findChildViewById(rootView, id);
      if (inputFlatNet == null) {
        break missingId;
      }

      id = R.id.inputGetY;
      TextInputEditText inputGetY = ViewBindings.findChildViewById(rootView, id);
      if (inputGetY == null) {
        break missingId;
      }

      id = R.id.inputMrp2;
      TextInputEditText inputMrp2 = ViewBindings.findChildViewById(rootView, id);
      if (inputMrp2 == null) {
        break missingId;
      }

      id = R.id.txtBuyXyResult;
      TextView txtBuyXyResult = ViewBindings.findChildViewById(rootView, id);
      if (txtBuyXyResult == null) {
        break missingId;
      }

      id = R.id.txtFlatResult;
      TextView txtFlatResult = ViewBindings.findChildViewById(rootView, id);
      if (txtFlatResult == null) {
        break missingId;
      }

      id = R.id.txtNetRateResult;
      TextView txtNetRateResult = ViewBindings.findChildViewById(rootView, id);
      if (txtNetRateResult == null) {
        break missingId;
      }

      // The cast runs only after all twelve lookups succeed and throws ClassCastException if the
      // layout's root is not a NestedScrollView.
      return new CalcPanelDiscountBinding((NestedScrollView) rootView, btnBuyXyReset, btnFlatReset,
          btnMrpNetReset, inputBuyX, inputDiscount2, inputFlatMrp, inputFlatNet, inputGetY,
          inputMrp2, txtBuyXyResult, txtFlatResult, txtNetRateResult);
    }
    // Reached only through a break. getResourceName gives "package:type/name" text, e.g.
    // "com.pelravel.app:id/inputGetY".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
