/*
 * Binds the content_guest layout to its LinearLayout root and two MaterialButton fields. inflate
 * creates the view tree and passes the root to bind, which looks up both buttons by ID and
 * constructs the object only when both exist, throwing otherwise.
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

import com.google.android.material.button.MaterialButton;
import com.pelravel.app.R;

public final class ContentGuestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnGoCalculators;

  @NonNull
  public final MaterialButton btnGoLogin;

  private ContentGuestBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnGoCalculators, @NonNull MaterialButton btnGoLogin) {
    this.rootView = rootView;
    this.btnGoCalculators = btnGoCalculators;
    this.btnGoLogin = btnGoLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentGuestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens by hand below, and a true flag
    // with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.content_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentGuestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnGoCalculators;
      MaterialButton btnGoCalculators = ViewBindings.findChildViewById(rootView, id);
      if (btnGoCalculators == null) {
        break missingId;
      }

      // If only btnGoLogin is missing, id has just been moved from R.id.btnGoCalculators to
      // R.id.btnGoLogin, so the error names the second button.
      id = R.id.btnGoLogin;
      MaterialButton btnGoLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGoLogin == null) {
        break missingId;
      }

      return new ContentGuestBinding((LinearLayout) rootView, btnGoCalculators, btnGoLogin);
    }
    // Reached only by a break; getResourceName turns the stored ID into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
