/*
 * Binds the three child views of the dialog_coverage_outcome layout, a ListView and two TextViews,
 * to final fields under a LinearLayout root. The inflate overloads build the tree and hand it to
 * bind. bind finds each child by id in order and then either constructs the binding or throws a
 * NullPointerException that names the first missing id.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelravel.app.R;

public final class DialogCoverageOutcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listOutcomeOptions;

  @NonNull
  public final TextView txtOutcomeHint;

  @NonNull
  public final TextView txtOutcomeShop;

  private DialogCoverageOutcomeBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listOutcomeOptions, @NonNull TextView txtOutcomeHint,
      @NonNull TextView txtOutcomeShop) {
    this.rootView = rootView;
    this.listOutcomeOptions = listOutcomeOptions;
    this.txtOutcomeHint = txtOutcomeHint;
    this.txtOutcomeShop = txtOutcomeShop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCoverageOutcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root: no parent is given and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCoverageOutcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, and attaching is decided below, so bind always receives the
    // inflated root itself.
    View root = inflater.inflate(R.layout.dialog_coverage_outcome, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCoverageOutcomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.listOutcomeOptions;
      ListView listOutcomeOptions = ViewBindings.findChildViewById(rootView, id);
      if (listOutcomeOptions == null) {
        break missingId;
      }

      id = R.id.txtOutcomeHint;
      TextView txtOutcomeHint = ViewBindings.findChildViewById(rootView, id);
      if (txtOutcomeHint == null) {
        break missingId;
      }

      id = R.id.txtOutcomeShop;
      TextView txtOutcomeShop = ViewBindings.findChildViewById(rootView, id);
      if (txtOutcomeShop == null) {
        break missingId;
      }

      // Reached only once all three lookups have succeeded; the cast assumes the layout's top
      // element is a LinearLayout.
      return new DialogCoverageOutcomeBinding((LinearLayout) rootView, listOutcomeOptions,
          txtOutcomeHint, txtOutcomeShop);
    }
    // id still holds the lookup that failed, and getResourceName turns it into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
