/*
 * Binds the item_action_card layout, whose root is a MaterialCardView holding two TextViews. Both
 * inflate overloads produce the tree and pass it to bind. bind finds cardHint and then cardTitle
 * by id, and throws a NullPointerException naming the first of them that is absent.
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

public final class ItemActionCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView cardHint;

  @NonNull
  public final TextView cardTitle;

  /**
   * Private; built only by bind, after both lookups succeed.
   */
  private ItemActionCardBinding(@NonNull MaterialCardView rootView, @NonNull TextView cardHint,
      @NonNull TextView cardTitle) {
    this.rootView = rootView;
    this.cardHint = cardHint;
    this.cardTitle = cardTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters for the card; attachToRoot is false, so
    // the card itself is returned and attached below only on request.
    View root = inflater.inflate(R.layout.item_action_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActionCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cardHint;
      TextView cardHint = ViewBindings.findChildViewById(rootView, id);
      if (cardHint == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView, so getRoot() returns the card with that type; a
      // layout with another root type fails here with a ClassCastException.
      return new ItemActionCardBinding((MaterialCardView) rootView, cardHint, cardTitle);
    }
    // id is cardHint's if that lookup failed, otherwise cardTitle's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
