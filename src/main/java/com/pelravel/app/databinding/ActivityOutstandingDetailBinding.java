/*
 * Collects the views of the activity_outstanding_detail layout into one object: the root
 * LinearLayout, three MaterialButtons, an inner LinearLayout, a MaterialToolbar and three
 * TextViews. The path runs from inflate to bind, which confirms all eight ids, and then to the
 * private constructor. Callers then use the public final fields for as long as that view tree
 * lives.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.pelravel.app.R;

/**
 * Each instance refers to exactly one inflated tree; binding another tree through bind yields a
 * new object.
 */
public final class ActivityOutstandingDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSharePdf;

  @NonNull
  public final MaterialButton btnShareText;

  @NonNull
  public final MaterialButton btnShareWhatsApp;

  @NonNull
  public final LinearLayout invoiceList;

  @NonNull
  public final MaterialToolbar toolbarOsDetail;

  @NonNull
  public final TextView txtDetailMeta;

  @NonNull
  public final TextView txtDetailName;

  @NonNull
  public final TextView txtDetailTotal;

  /**
   * Stores references without checks, because bind, its only caller, has already rejected nulls.
   */
  private ActivityOutstandingDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSharePdf, @NonNull MaterialButton btnShareText,
      @NonNull MaterialButton btnShareWhatsApp, @NonNull LinearLayout invoiceList,
      @NonNull MaterialToolbar toolbarOsDetail, @NonNull TextView txtDetailMeta,
      @NonNull TextView txtDetailName, @NonNull TextView txtDetailTotal) {
    this.rootView = rootView;
    this.btnSharePdf = btnSharePdf;
    this.btnShareText = btnShareText;
    this.btnShareWhatsApp = btnShareWhatsApp;
    this.invoiceList = invoiceList;
    this.toolbarOsDetail = toolbarOsDetail;
    this.txtDetailMeta = txtDetailMeta;
    this.txtDetailName = txtDetailName;
    this.txtDetailTotal = txtDetailTotal;
  }

  /**
   * Exposes the root that bind was handed, as the ViewBinding interface requires.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, giving a detached root.
   */
  @NonNull
  public static ActivityOutstandingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutstandingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root rather than the parent; the
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_outstanding_detail, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the eight ids in declaration order beneath rootView and builds the binding only if none
   * is missing.
   */
  @NonNull
  public static ActivityOutstandingDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first absent view breaks out with id unchanged. If the three buttons exist but
    // invoiceList does not, the error names invoiceList and the remaining four ids are skipped.
    missingId: {
      id = R.id.btnSharePdf;
      MaterialButton btnSharePdf = ViewBindings.findChildViewById(rootView, id);
      if (btnSharePdf == null) {
        break missingId;
      }

      id = R.id.btnShareText;
      MaterialButton btnShareText = ViewBindings.findChildViewById(rootView, id);
      if (btnShareText == null) {
        break missingId;
      }

      id = R.id.btnShareWhatsApp;
      MaterialButton btnShareWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareWhatsApp == null) {
        break missingId;
      }

      id = R.id.invoiceList;
      LinearLayout invoiceList = ViewBindings.findChildViewById(rootView, id);
      if (invoiceList == null) {
        break missingId;
      }

      id = R.id.toolbarOsDetail;
      MaterialToolbar toolbarOsDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOsDetail == null) {
        break missingId;
      }

      id = R.id.txtDetailMeta;
      TextView txtDetailMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailMeta == null) {
        break missingId;
      }

      id = R.id.txtDetailName;
      TextView txtDetailName = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailName == null) {
        break missingId;
      }

      id = R.id.txtDetailTotal;
      TextView txtDetailTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailTotal == null) {
        break missingId;
      }

      // Needs the root view to be a LinearLayout; any other type throws ClassCastException here.
      return new ActivityOutstandingDetailBinding((LinearLayout) rootView, btnSharePdf,
          btnShareText, btnShareWhatsApp, invoiceList, toolbarOsDetail, txtDetailMeta,
          txtDetailName, txtDetailTotal);
    }
    // Looks up the resource name of the failed id, so the NullPointerException says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
