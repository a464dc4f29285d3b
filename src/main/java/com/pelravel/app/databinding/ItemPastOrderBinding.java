/*
 * Binds the five text views of the item_past_order card to fields for amount, customer, id, meta
 * and status. The inflate overloads build the card from its layout and pass it to bind, and bind
 * can also wrap a card that is already inflated. bind finds the five views one after another and
 * builds the binding only when all exist. Otherwise it throws a NullPointerException naming the
 * first one that is missing.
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

import com.google.android.material.card.MaterialCardView;
import com.pelravel.app.R;

public final class ItemPastOrderBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final TextView txtOrderAmount;

  public final TextView txtOrderCustomer;

  /**
   * Like the other view fields, this is public and final: callers may change its text or state,
   * but not swap in a different view.
   */
  public final TextView txtOrderId;

  public final TextView txtOrderMeta;

  public final TextView txtOrderStatus;

  private ItemPastOrderBinding(MaterialCardView rootView, TextView txtOrderAmount,
      TextView txtOrderCustomer, TextView txtOrderId, TextView txtOrderMeta,
      TextView txtOrderStatus) {
    this.rootView = rootView;
    this.txtOrderAmount = txtOrderAmount;
    this.txtOrderCustomer = txtOrderCustomer;
    this.txtOrderId = txtOrderId;
    this.txtOrderMeta = txtOrderMeta;
    this.txtOrderStatus = txtOrderStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPastOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the card gets no parent-derived layout params and stays detached until a
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPastOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always runs with attach false, and the card is added by hand below. Either way,
    // bind receives the card itself rather than the parent.
    View root = inflater.inflate(R.layout.item_past_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPastOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The break jumps past the return to the throw, with id left at the failed lookup. For
    // example, if txtOrderAmount and txtOrderCustomer exist but txtOrderId does not, the message
    // names txtOrderId and the last two are never checked.
    missingId: {
      id = R.id.txtOrderAmount;
      TextView txtOrderAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderAmount == null) {
        break missingId;
      }

      id = R.id.txtOrderCustomer;
      TextView txtOrderCustomer = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderCustomer == null) {
        break missingId;
      }

      id = R.id.txtOrderId;
      TextView txtOrderId = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderId == null) {
        break missingId;
      }

      id = R.id.txtOrderMeta;
      TextView txtOrderMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderMeta == null) {
        break missingId;
      }

      id = R.id.txtOrderStatus;
      TextView txtOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderStatus == null) {
        break missingId;
      }

      // The root cast runs only after all five lookups pass, so a missing view is reported before
      // a wrong root type is.
      return new ItemPastOrderBinding((MaterialCardView) rootView, txtOrderAmount, txtOrderCustomer,
          txtOrderId, txtOrderMeta, txtOrderStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
