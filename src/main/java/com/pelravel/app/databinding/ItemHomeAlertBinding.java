/*
 * Binds the two text views of the item_home_alert card to typed fields, so callers set them
 * without looking up ids. Either inflate overload builds the card and passes it to bind, or bind
 * can wrap a card that was inflated elsewhere. In both cases bind confirms that each required view
 * exists before the private constructor stores it.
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

public final class ItemHomeAlertBinding implements ViewBinding {
  /**
   * The card at the top of the layout. getRoot returns it with its concrete type, so callers need
   * no cast to use card methods.
   */
  private final MaterialCardView rootView;

  public final TextView txtHomeAlertMessage;

  public final TextView txtHomeAlertTitle;

  private ItemHomeAlertBinding(MaterialCardView rootView, TextView txtHomeAlertMessage,
      TextView txtHomeAlertTitle) {
    this.rootView = rootView;
    this.txtHomeAlertMessage = txtHomeAlertMessage;
    this.txtHomeAlertTitle = txtHomeAlertTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params that suit the parent type
    // without attaching the card. Attaching then happens below only on request, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeAlertBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.txtHomeAlertMessage;
      TextView txtHomeAlertMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtHomeAlertMessage == null) {
        break missingId;
      }

      id = R.id.txtHomeAlertTitle;
      TextView txtHomeAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtHomeAlertTitle == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed. A root that is not a MaterialCardView
      // therefore fails with a ClassCastException, not with the missing-view error.
      return new ItemHomeAlertBinding((MaterialCardView) rootView, txtHomeAlertMessage,
          txtHomeAlertTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
