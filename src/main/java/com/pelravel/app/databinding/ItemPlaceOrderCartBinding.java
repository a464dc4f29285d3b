/*
 * Binds the ten views of the item_place_order_cart card, a remove button, three edit fields, their
 * three TextInputLayout fields and three text views, to public final fields. Callers get an
 * instance from either inflate overload, which builds the card and calls bind, or from bind on a
 * card that already exists. bind looks up every id in field-name order and stops at the first one
 * with no matching view, so a returned binding never holds a null field. getRoot gives back the
 * card with its concrete type.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelravel.app.R;

public final class ItemPlaceOrderCartBinding implements ViewBinding {
  private final MaterialCardView rootView;

  /**
   * The remove button. Any click listener must be set by the caller, since nothing here registers
   * one.
   */
  public final MaterialButton btnCartRemove;

  /**
   * The three TextInputEditText fields are exposed apart from the three TextInputLayout fields.
   * Callers can therefore read typed text from the edit fields and set layout-level state, such as
   * an error, on the layouts.
   */
  public final TextInputEditText inputCartFreeQty;

  public final TextInputEditText inputCartQty;

  public final TextInputEditText inputCartScheme;

  public final TextInputLayout layoutCartFreeQty;

  public final TextInputLayout layoutCartQty;

  public final TextInputLayout layoutCartScheme;

  public final TextView txtCartLineMeta;

  public final TextView txtCartLineName;

  public final TextView txtCartLineTotal;

  private ItemPlaceOrderCartBinding(MaterialCardView rootView, MaterialButton btnCartRemove,
      TextInputEditText inputCartFreeQty, TextInputEditText inputCartQty,
      TextInputEditText inputCartScheme, TextInputLayout layoutCartFreeQty,
      TextInputLayout layoutCartQty, TextInputLayout layoutCartScheme, TextView txtCartLineMeta,
      TextView txtCartLineName, TextView txtCartLineTotal) {
    this.rootView = rootView;
    this.btnCartRemove = btnCartRemove;
    this.inputCartFreeQty = inputCartFreeQty;
    this.inputCartQty = inputCartQty;
    this.inputCartScheme = inputCartScheme;
    this.layoutCartFreeQty = layoutCartFreeQty;
    this.layoutCartQty = layoutCartQty;
    this.layoutCartScheme = layoutCartScheme;
    this.txtCartLineMeta = txtCartLineMeta;
    this.txtCartLineName = txtCartLineName;
    this.txtCartLineTotal = txtCartLineTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaceOrderCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the card is not attached and gets no layout params from a parent, so a
    // caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaceOrderCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the card here. The manual addView below does that only when
    // attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_place_order_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaceOrderCartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Ten lookups run in order, and a break at any of them ends the search. For example, if every
    // view up to inputCartScheme is found but layoutCartFreeQty is not, the message names
    // layoutCartFreeQty and the three text views are never checked.
    missingId: {
      id = R.id.btnCartRemove;
      // findChildViewById searches the children of rootView and their descendants, so a root with
      // no children makes this first lookup fail.
      MaterialButton btnCartRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnCartRemove == null) {
        break missingId;
      }

      id = R.id.inputCartFreeQty;
      TextInputEditText inputCartFreeQty = ViewBindings.findChildViewById(rootView, id);
      if (inputCartFreeQty == null) {
        break missingId;
      }

      id = R.id.inputCartQty;
      TextInputEditText inputCartQty = ViewBindings.findChildViewById(rootView, id);
      if (inputCartQty == null) {
        break missingId;
      }

      id = R.id.inputCartScheme;
      TextInputEditText inputCartScheme = ViewBindings.findChildViewById(rootView, id);
      if (inputCartScheme == null) {
        break missingId;
      }

      // Each layout is looked up by its own id. Finding an edit field therefore proves nothing
      // about its layout, and the reverse holds too.
      id = R.id.layoutCartFreeQty;
      TextInputLayout layoutCartFreeQty = ViewBindings.findChildViewById(rootView, id);
      if (layoutCartFreeQty == null) {
        break missingId;
      }

      id = R.id.layoutCartQty;
      TextInputLayout layoutCartQty = ViewBindings.findChildViewById(rootView, id);
      if (layoutCartQty == null) {
        break missingId;
      }

      id = R.id.layoutCartScheme;
      TextInputLayout layoutCartScheme = ViewBindings.findChildViewById(rootView, id);
      if (layoutCartScheme == null) {
        break missingId;
      }

      id = R.id.txtCartLineMeta;
      TextView txtCartLineMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtCartLineMeta == null) {
        break missingId;
      }

      id = R.id.txtCartLineName;
      TextView txtCartLineName = ViewBindings.findChildViewById(rootView, id);
      if (txtCartLineName == null) {
        break missingId;
      }

      id = R.id.txtCartLineTotal;
      TextView txtCartLineTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtCartLineTotal == null) {
        break missingId;
      }

      // The cast and the constructor run only when all ten views were found, so the error for a
      // missing view always comes before any ClassCastException from the root type.
      return new ItemPlaceOrderCartBinding((MaterialCardView) rootView, btnCartRemove,
          inputCartFreeQty, inputCartQty, inputCartScheme, layoutCartFreeQty, layoutCartQty,
          layoutCartScheme, txtCartLineMeta, txtCartLineName, txtCartLineTotal);
    }
    // getResourceName turns the integer id into a name of the form package:id/entry, so the
    // exception names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
