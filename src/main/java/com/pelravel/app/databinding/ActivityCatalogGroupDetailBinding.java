/*
 * Binds the catalog group detail layout, which holds a toolbar and one included card bound through
 * ItemCatalogGroupBinding. bind finds and binds the card first, then the toolbar, and constructs
 * the object only if both exist. Otherwise it throws a NullPointerException naming the missing id.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelravel.app.R;

public final class ActivityCatalogGroupDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding over the included card, so its inner widgets are reached through this field
   * rather than directly on this class.
   */
  @NonNull
  public final ItemCatalogGroupBinding cardGroupDetail;

  @NonNull
  public final MaterialToolbar toolbarGroupDetail;

  private ActivityCatalogGroupDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ItemCatalogGroupBinding cardGroupDetail,
      @NonNull MaterialToolbar toolbarGroupDetail) {
    this.rootView = rootView;
    this.cardGroupDetail = cardGroupDetail;
    this.toolbarGroupDetail = toolbarGroupDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatalogGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_catalog_group_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatalogGroupDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cardGroupDetail;
      View cardGroupDetail = ViewBindings.findChildViewById(rootView, id);
      if (cardGroupDetail == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar is searched, so any exception it throws for the
      // card's own children surfaces ahead of a missing toolbar.
      ItemCatalogGroupBinding binding_cardGroupDetail = ItemCatalogGroupBinding.bind(cardGroupDetail);

      id = R.id.toolbarGroupDetail;
      MaterialToolbar toolbarGroupDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGroupDetail == null) {
        break missingId;
      }

      // The top view must be a LinearLayout, or the cast throws.
      return new ActivityCatalogGroupDetailBinding((LinearLayout) rootView, binding_cardGroupDetail,
          toolbarGroupDetail);
    }
    // Reached only on a break, with id still set to whichever of the two ids was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
