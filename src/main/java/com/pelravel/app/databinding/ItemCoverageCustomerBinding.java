/*
 * Wraps the item_coverage_customer layout in an object holding its eleven required children: six
 * MaterialButtons, one ImageView and four TextViews, inside a MaterialCardView root. Both inflate
 * overloads produce the view tree and hand its root to bind. bind resolves every child by id in
 * declaration order and throws on the first missing one. Because construction is private and
 * reachable only through bind, a caller holding a binding can use every field without null checks.
 * getRoot returns the card for adding to a list or container.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.pelravel.app.R;

public final class ItemCoverageCustomerBinding implements ViewBinding {
  /**
   * Private, read through getRoot; the covariant return type lets callers use card methods without
   * casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnCovCall;

  @NonNull
  public final MaterialButton btnCovChangeReason;

  @NonNull
  public final MaterialButton btnCovMarkVisit;

  @NonNull
  public final MaterialButton btnCovNavigate;

  @NonNull
  public final MaterialButton btnCovOrder;

  @NonNull
  public final MaterialButton btnCovOutstanding;

  @NonNull
  public final ImageView imgCovShop;

  @NonNull
  public final TextView txtCovCustomerMeta;

  @NonNull
  public final TextView txtCovCustomerName;

  @NonNull
  public final TextView txtCovSetup;

  @NonNull
  public final TextView txtCovStatus;

  private ItemCoverageCustomerBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnCovCall, @NonNull MaterialButton btnCovChangeReason,
      @NonNull MaterialButton btnCovMarkVisit, @NonNull MaterialButton btnCovNavigate,
      @NonNull MaterialButton btnCovOrder, @NonNull MaterialButton btnCovOutstanding,
      @NonNull ImageView imgCovShop, @NonNull TextView txtCovCustomerMeta,
      @NonNull TextView txtCovCustomerName, @NonNull TextView txtCovSetup,
      @NonNull TextView txtCovStatus) {
    this.rootView = rootView;
    this.btnCovCall = btnCovCall;
    this.btnCovChangeReason = btnCovChangeReason;
    this.btnCovMarkVisit = btnCovMarkVisit;
    this.btnCovNavigate = btnCovNavigate;
    this.btnCovOrder = btnCovOrder;
    this.btnCovOutstanding = btnCovOutstanding;
    this.imgCovShop = imgCovShop;
    this.txtCovCustomerMeta = txtCovCustomerMeta;
    this.txtCovCustomerName = txtCovCustomerName;
    this.txtCovSetup = txtCovSetup;
    this.txtCovStatus = txtCovStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoverageCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoverageCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the card layout params from the parent
    // while still returning the card itself; with true, the inflater would return the parent and
    // bind would search the wrong root.
    View root = inflater.inflate(R.layout.item_coverage_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoverageCustomerBinding bind(@NonNull View rootView) {
    int id;
    // The buttons are checked first, then the image and texts. With two views missing, for example
    // btnCovOrder and txtCovStatus, the loop stops at btnCovOrder and only that id reaches the
    // exception.
    missingId: {
      id = R.id.btnCovCall;
      MaterialButton btnCovCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCovCall == null) {
        break missingId;
      }

      id = R.id.btnCovChangeReason;
      MaterialButton btnCovChangeReason = ViewBindings.findChildViewById(rootView, id);
      if (btnCovChangeReason == null) {
        break missingId;
      }

      id = R.id.btnCovMarkVisit;
      MaterialButton btnCovMarkVisit = ViewBindings.findChildViewById(rootView, id);
      if (btnCovMarkVisit == null) {
        break missingId;
      }

      id = R.id.btnCovNavigate;
      MaterialButton btnCovNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnCovNavigate == null) {
        break missingId;
      }

      id = R.id.btnCovOrder;
      MaterialButton btnCovOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnCovOrder == null) {
        break missingId;
      }

      id = R.id.btnCovOutstanding;
      MaterialButton btnCovOutstanding = ViewBindings.findChildViewById(rootView, id);
      if (btnCovOutstanding == null) {
        break missingId;
      }

      id = R.id.imgCovShop;
      ImageView imgCovShop = ViewBindings.findChildViewById(rootView, id);
      if (imgCovShop == null) {
        break missingId;
      }

      id = R.id.txtCovCustomerMeta;
      TextView txtCovCustomerMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtCovCustomerMeta == null) {
        break missingId;
      }

      id = R.id.txtCovCustomerName;
      TextView txtCovCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (txtCovCustomerName == null) {
        break missingId;
      }

      id = R.id.txtCovSetup;
      TextView txtCovSetup = ViewBindings.findChildViewById(rootView, id);
      if (txtCovSetup == null) {
        break missingId;
      }

      id = R.id.txtCovStatus;
      TextView txtCovStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtCovStatus == null) {
        break missingId;
      }

      // The MaterialCardView cast is unchecked until this point, so a root of any other type fails
      // here with a ClassCastException after the lookups.
      return new ItemCoverageCustomerBinding((MaterialCardView) rootView, btnCovCall,
          btnCovChangeReason, btnCovMarkVisit, btnCovNavigate, btnCovOrder, btnCovOutstanding,
          imgCovShop, txtCovCustomerMeta, txtCovCustomerName, txtCovSetup, txtCovStatus);
    }
    // getResourceName yields package:type/name, e.g. "com.pelravel.app:id/btnCovCall", so the
    // message names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is not recoverable here: callers get an unchecked exception rather than a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
