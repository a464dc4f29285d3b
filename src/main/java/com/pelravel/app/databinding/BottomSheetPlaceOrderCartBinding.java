/*
 * Turns the place-order cart bottom sheet layout into an object with typed, non-null views.
 * inflate loads R.layout.bottom_sheet_place_order_cart and passes the root to bind. bind finds two
 * buttons, a list and two text views. The private constructor runs only after all five are found;
 * otherwise bind throws a NullPointerException that names the first missing ID in lookup order.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pelravel.app.R;

public final class BottomSheetPlaceOrderCartBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCartSheetClose;

  @NonNull
  public final MaterialButton btnCartSheetSubmit;

  @NonNull
  public final RecyclerView listCartSheet;

  @NonNull
  public final TextView txtCartSheetEmpty;

  @NonNull
  public final TextView txtCartSheetTotal;

  /**
   * Reached only from bind, after each argument has passed its null check, so every public field
   * of an instance is set.
   */
  private BottomSheetPlaceOrderCartBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCartSheetClose, @NonNull MaterialButton btnCartSheetSubmit,
      @NonNull RecyclerView listCartSheet, @NonNull TextView txtCartSheetEmpty,
      @NonNull TextView txtCartSheetTotal) {
    this.rootView = rootView;
    this.btnCartSheetClose = btnCartSheetClose;
    this.btnCartSheetSubmit = btnCartSheetSubmit;
    this.listCartSheet = listCartSheet;
    this.txtCartSheetEmpty = txtCartSheetEmpty;
    this.txtCartSheetTotal = txtCartSheetTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPlaceOrderCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the caller decides where the returned root is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPlaceOrderCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off here even when requested, so the result of inflate is always the sheet's
    // own root. The parent, when given, still supplies layout params. attachToParent true requires
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.bottom_sheet_place_order_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPlaceOrderCartBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Lookups run in the order listed, so when several children are missing only the first one,
    // starting with btnCartSheetClose, is reported.
    missingId: {
      id = R.id.btnCartSheetClose;
      MaterialButton btnCartSheetClose = ViewBindings.findChildViewById(rootView, id);
      if (btnCartSheetClose == null) {
        break missingId;
      }

      id = R.id.btnCartSheetSubmit;
      MaterialButton btnCartSheetSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnCartSheetSubmit == null) {
        break missingId;
      }

      id = R.id.listCartSheet;
      RecyclerView listCartSheet = ViewBindings.findChildViewById(rootView, id);
      if (listCartSheet == null) {
        break missingId;
      }

      id = R.id.txtCartSheetEmpty;
      TextView txtCartSheetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtCartSheetEmpty == null) {
        break missingId;
      }

      id = R.id.txtCartSheetTotal;
      TextView txtCartSheetTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtCartSheetTotal == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws a ClassCastException if the layout uses a
      // different root type.
      return new BottomSheetPlaceOrderCartBinding((LinearLayout) rootView, btnCartSheetClose,
          btnCartSheetSubmit, listCartSheet, txtCartSheetEmpty, txtCartSheetTotal);
    }
    // For example, if only txtCartSheetTotal is missing, id still holds R.id.txtCartSheetTotal
    // here, and the message ends with its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
