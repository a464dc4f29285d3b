/*
 * Holds typed references to the four text views of the item_earning layout inside a
 * MaterialCardView root. inflate creates the tree and passes it to bind. bind checks each child by
 * id in order and throws on the first missing one, so a returned binding never has a null field.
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

public final class ItemEarningBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView txtEarningAmount;

  @NonNull
  public final TextView txtEarningDesc;

  @NonNull
  public final TextView txtEarningLabel;

  @NonNull
  public final TextView txtEarningMeta;

  /**
   * Private and called only from bind after all four views are found.
   */
  private ItemEarningBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView txtEarningAmount, @NonNull TextView txtEarningDesc,
      @NonNull TextView txtEarningLabel, @NonNull TextView txtEarningMeta) {
    this.rootView = rootView;
    this.txtEarningAmount = txtEarningAmount;
    this.txtEarningDesc = txtEarningDesc;
    this.txtEarningLabel = txtEarningLabel;
    this.txtEarningMeta = txtEarningMeta;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the card itself rather than the parent depends on attachToRoot being false;
    // attaching is a separate step that happens only when asked for.
    View root = inflater.inflate(R.layout.item_earning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEarningBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns the first failed lookup into a jump to the throw, with id still set
    // to the view that could not be found.
    missingId: {
      id = R.id.txtEarningAmount;
      TextView txtEarningAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtEarningAmount == null) {
        break missingId;
      }

      id = R.id.txtEarningDesc;
      TextView txtEarningDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtEarningDesc == null) {
        break missingId;
      }

      id = R.id.txtEarningLabel;
      TextView txtEarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtEarningLabel == null) {
        break missingId;
      }

      id = R.id.txtEarningMeta;
      TextView txtEarningMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtEarningMeta == null) {
        break missingId;
      }

      // The cast to MaterialCardView is checked only here, after the lookups, so a wrong root type
      // surfaces as a ClassCastException.
      return new ItemEarningBinding((MaterialCardView) rootView, txtEarningAmount, txtEarningDesc,
          txtEarningLabel, txtEarningMeta);
    }
    // The message reads like "Missing required view with ID: com.pelravel.app:id/txtEarningDesc".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
