/*
 * Holds the card from the item_invoice layout together with its four text views, txtInvAge,
 * txtInvAmt, txtInvDate and txtInvNo, so callers fill them through fields. inflate creates the
 * card and delegates to bind. bind looks up the four ids in turn and throws on the first one that
 * is absent, so a returned instance never holds a null field.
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

public final class ItemInvoiceBinding implements ViewBinding {
  private final MaterialCardView rootView;

  /**
   * Public final and set only by the constructor, so this field and the three below keep pointing
   * at the same views for as long as the binding lives.
   */
  public final TextView txtInvAge;

  public final TextView txtInvAmt;

  public final TextView txtInvDate;

  public final TextView txtInvNo;

  private ItemInvoiceBinding(MaterialCardView rootView, TextView txtInvAge, TextView txtInvAmt,
      TextView txtInvDate, TextView txtInvNo) {
    this.rootView = rootView;
    this.txtInvAge = txtInvAge;
    this.txtInvAmt = txtInvAmt;
    this.txtInvDate = txtInvDate;
    this.txtInvNo = txtInvNo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params here. The card is added to it on the next
    // line, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_invoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInvoiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.txtInvAge;
      TextView txtInvAge = ViewBindings.findChildViewById(rootView, id);
      if (txtInvAge == null) {
        break missingId;
      }

      id = R.id.txtInvAmt;
      TextView txtInvAmt = ViewBindings.findChildViewById(rootView, id);
      if (txtInvAmt == null) {
        break missingId;
      }

      id = R.id.txtInvDate;
      TextView txtInvDate = ViewBindings.findChildViewById(rootView, id);
      if (txtInvDate == null) {
        break missingId;
      }

      id = R.id.txtInvNo;
      TextView txtInvNo = ViewBindings.findChildViewById(rootView, id);
      if (txtInvNo == null) {
        break missingId;
      }

      return new ItemInvoiceBinding((MaterialCardView) rootView, txtInvAge, txtInvAmt, txtInvDate,
          txtInvNo);
    }
    // Reached only through a break, so id is the first of the four lookups that returned null, in
    // the order txtInvAge, txtInvAmt, txtInvDate, txtInvNo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
