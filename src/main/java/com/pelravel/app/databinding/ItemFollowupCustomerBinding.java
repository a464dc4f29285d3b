/*
 * Gives typed access to the item_followup_customer layout: four MaterialButtons and four TextViews
 * inside a MaterialCardView root. Either inflate overload produces the tree and delegates to bind.
 * bind resolves the eight children by id in field order and throws on the first one it cannot
 * find. The private constructor ensures callers only ever hold a binding whose every field is set.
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
import com.pelravel.app.R;

public final class ItemFollowupCustomerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnFollowupCall;

  @NonNull
  public final MaterialButton btnFollowupDetails;

  @NonNull
  public final MaterialButton btnFollowupDone;

  @NonNull
  public final MaterialButton btnFollowupWhatsApp;

  @NonNull
  public final TextView txtFollowupAmount;

  @NonNull
  public final TextView txtFollowupInv;

  @NonNull
  public final TextView txtFollowupMeta;

  @NonNull
  public final TextView txtFollowupName;

  /**
   * Called only by bind once all eight children have been found, which keeps every public field
   * non-null.
   */
  private ItemFollowupCustomerBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnFollowupCall, @NonNull MaterialButton btnFollowupDetails,
      @NonNull MaterialButton btnFollowupDone, @NonNull MaterialButton btnFollowupWhatsApp,
      @NonNull TextView txtFollowupAmount, @NonNull TextView txtFollowupInv,
      @NonNull TextView txtFollowupMeta, @NonNull TextView txtFollowupName) {
    this.rootView = rootView;
    this.btnFollowupCall = btnFollowupCall;
    this.btnFollowupDetails = btnFollowupDetails;
    this.btnFollowupDone = btnFollowupDone;
    this.btnFollowupWhatsApp = btnFollowupWhatsApp;
    this.txtFollowupAmount = txtFollowupAmount;
    this.txtFollowupInv = txtFollowupInv;
    this.txtFollowupMeta = txtFollowupMeta;
    this.txtFollowupName = txtFollowupName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFollowupCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the card without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFollowupCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the card, which bind needs as its root; the
    // parent only shapes layout params unless attachToParent asks for an explicit addView.
    View root = inflater.inflate(R.layout.item_followup_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFollowupCustomerBinding bind(@NonNull View rootView) {
    int id;
    // The buttons are checked before the texts. If btnFollowupDone and txtFollowupName are both
    // absent, the break at btnFollowupDone leaves id on that view, and only it is reported.
    missingId: {
      id = R.id.btnFollowupCall;
      MaterialButton btnFollowupCall = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowupCall == null) {
        break missingId;
      }

      id = R.id.btnFollowupDetails;
      MaterialButton btnFollowupDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowupDetails == null) {
        break missingId;
      }

      id = R.id.btnFollowupDone;
      MaterialButton btnFollowupDone = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowupDone == null) {
        break missingId;
      }

      id = R.id.btnFollowupWhatsApp;
      MaterialButton btnFollowupWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowupWhatsApp == null) {
        break missingId;
      }

      id = R.id.txtFollowupAmount;
      TextView txtFollowupAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtFollowupAmount == null) {
        break missingId;
      }

      id = R.id.txtFollowupInv;
      TextView txtFollowupInv = ViewBindings.findChildViewById(rootView, id);
      if (txtFollowupInv == null) {
        break missingId;
      }

      id = R.id.txtFollowupMeta;
      TextView txtFollowupMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtFollowupMeta == null) {
        break missingId;
      }

      id = R.id.txtFollowupName;
      TextView txtFollowupName = ViewBindings.findChildViewById(rootView, id);
      if (txtFollowupName == null) {
        break missingId;
      }

      // The root's type is checked only at this cast, after the lookups, so a root other than a
      // MaterialCardView ends in a ClassCastException.
      return new ItemFollowupCustomerBinding((MaterialCardView) rootView, btnFollowupCall,
          btnFollowupDetails, btnFollowupDone, btnFollowupWhatsApp, txtFollowupAmount,
          txtFollowupInv, txtFollowupMeta, txtFollowupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is unchecked, so callers get an exception naming the view instead of a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
