/*
 * Binds the dialog_place_order_line layout: three TextInputEditText fields, three TextInputLayout
 * fields and two TextViews under a LinearLayout root. Both inflate overloads end in bind. bind
 * resolves the eight ids in a fixed order (edit texts first, then layouts, then text views) and
 * constructs the binding only if none is missing. Otherwise it throws a NullPointerException
 * naming the first absent id. The TextInputLayout views are fields of their own next to the edit
 * texts, so callers reach both without walking the tree.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelravel.app.R;

public final class DialogPlaceOrderLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputDialogFreeQty;

  @NonNull
  public final TextInputEditText inputDialogQty;

  @NonNull
  public final TextInputEditText inputDialogScheme;

  @NonNull
  public final TextInputLayout layoutDialogFreeQty;

  @NonNull
  public final TextInputLayout layoutDialogQty;

  @NonNull
  public final TextInputLayout layoutDialogScheme;

  @NonNull
  public final TextView txtDialogLineMeta;

  @NonNull
  public final TextView txtDialogLineProduct;

  /**
   * Called only from bind, with all eight views non-null. The argument order must match the field
   * assignments, because several parameters share a type and a swap would still compile.
   */
  private DialogPlaceOrderLineBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputDialogFreeQty, @NonNull TextInputEditText inputDialogQty,
      @NonNull TextInputEditText inputDialogScheme,
      @NonNull TextInputLayout layoutDialogFreeQty, @NonNull TextInputLayout layoutDialogQty,
      @NonNull TextInputLayout layoutDialogScheme, @NonNull TextView txtDialogLineMeta,
      @NonNull TextView txtDialogLineProduct) {
    this.rootView = rootView;
    this.inputDialogFreeQty = inputDialogFreeQty;
    this.inputDialogQty = inputDialogQty;
    this.inputDialogScheme = inputDialogScheme;
    this.layoutDialogFreeQty = layoutDialogFreeQty;
    this.layoutDialogQty = layoutDialogQty;
    this.layoutDialogScheme = layoutDialogScheme;
    this.txtDialogLineMeta = txtDialogLineMeta;
    this.txtDialogLineProduct = txtDialogLineProduct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlaceOrderLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: null parent, no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaceOrderLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root its layout parameters while still
    // returning the inflated root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.dialog_place_order_line, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaceOrderLineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which id the exception reports when several views are missing;
      // inputDialogFreeQty is checked first.
      id = R.id.inputDialogFreeQty;
      TextInputEditText inputDialogFreeQty = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogFreeQty == null) {
        break missingId;
      }

      id = R.id.inputDialogQty;
      TextInputEditText inputDialogQty = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogQty == null) {
        break missingId;
      }

      id = R.id.inputDialogScheme;
      TextInputEditText inputDialogScheme = ViewBindings.findChildViewById(rootView, id);
      if (inputDialogScheme == null) {
        break missingId;
      }

      id = R.id.layoutDialogFreeQty;
      // The TextInputLayout lookups come after all the edit texts, so a missing edit text is
      // reported even when a layout is also missing.
      TextInputLayout layoutDialogFreeQty = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogFreeQty == null) {
        break missingId;
      }

      id = R.id.layoutDialogQty;
      TextInputLayout layoutDialogQty = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogQty == null) {
        break missingId;
      }

      id = R.id.layoutDialogScheme;
      TextInputLayout layoutDialogScheme = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogScheme == null) {
        break missingId;
      }

      id = R.id.txtDialogLineMeta;
      TextView txtDialogLineMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtDialogLineMeta == null) {
        break missingId;
      }

      id = R.id.txtDialogLineProduct;
      TextView txtDialogLineProduct = ViewBindings.findChildViewById(rootView, id);
      if (txtDialogLineProduct == null) {
        break missingId;
      }

      // Positional arguments: three edit texts, three layouts, then the meta and product
      // TextViews, matching the constructor's parameter order.
      return new DialogPlaceOrderLineBinding((LinearLayout) rootView, inputDialogFreeQty,
          inputDialogQty, inputDialogScheme, layoutDialogFreeQty, layoutDialogQty, layoutDialogScheme,
          txtDialogLineMeta, txtDialogLineProduct);
    }
    // Reached only by a break, so id is the first missing id in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
