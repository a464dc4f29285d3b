/*
 * Turns the welcome screen layout into an object with typed, non-null references. inflate loads
 * R.layout.activity_welcome and passes the root to bind. bind looks up five children and reuses
 * the root view itself as one of its fields. Construction happens only when every lookup succeeds;
 * otherwise the missing child's resource name is thrown in a NullPointerException.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pelravel.app.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView brandName;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final TextView headline;

  @NonNull
  public final TextView subtitle;

  /**
   * Refers to the same FrameLayout object that getRoot returns, not to a separate child view.
   */
  @NonNull
  public final FrameLayout welcomeRoot;

  @NonNull
  public final TextView welcomeVersion;

  private ActivityWelcomeBinding(@NonNull FrameLayout rootView, @NonNull TextView brandName,
      @NonNull MaterialButton btnContinue, @NonNull TextView headline, @NonNull TextView subtitle,
      @NonNull FrameLayout welcomeRoot, @NonNull TextView welcomeVersion) {
    this.rootView = rootView;
    this.brandName = brandName;
    this.btnContinue = btnContinue;
    this.headline = headline;
    this.subtitle = subtitle;
    this.welcomeRoot = welcomeRoot;
    this.welcomeVersion = welcomeVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so the binding always wraps the layout root. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // id is updated before each lookup so that the error path after this block can name whichever
    // child was missing.
    missingId: {
      id = R.id.brandName;
      TextView brandName = ViewBindings.findChildViewById(rootView, id);
      if (brandName == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Taken straight from rootView instead of searched for, because the lookup helper searches
      // the root's children and would not match the root itself. No null check is needed here; the
      // cast fails only if the root is not a FrameLayout.
      FrameLayout welcomeRoot = (FrameLayout) rootView;

      id = R.id.welcomeVersion;
      TextView welcomeVersion = ViewBindings.findChildViewById(rootView, id);
      if (welcomeVersion == null) {
        break missingId;
      }

      // The root appears twice, once as rootView and once as welcomeRoot, so both getRoot() and
      // welcomeRoot refer to one view.
      return new ActivityWelcomeBinding((FrameLayout) rootView, brandName, btnContinue, headline,
          subtitle, welcomeRoot, welcomeVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
