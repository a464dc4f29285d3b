/*
 * Binds the calc_panel_margin layout, whose root is a LinearLayout, to sixteen typed fields mixing
 * MaterialButton, ImageButton, EditText and TextView. inflate creates the tree and delegates to
 * bind. bind resolves each child by ID in declaration order and builds the object only when all of
 * them are present; otherwise it throws. The fields are public and final and are set once by the
 * private constructor, so callers read the views directly and cannot reassign them.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pelravel.app.R;

public final class CalcPanelMarginBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout; getRoot returns this same reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnMarginAdd;

  @NonNull
  public final MaterialButton btnMarginExport;

  /**
   * btnMarginNext, btnMarginPrev and btnMarginRemove are plain ImageButton fields, unlike the four
   * MaterialButton fields, so only ImageButton methods are available on them without a cast.
   */
  @NonNull
  public final ImageButton btnMarginNext;

  @NonNull
  public final ImageButton btnMarginPrev;

  @NonNull
  public final ImageButton btnMarginRemove;

  @NonNull
  public final MaterialButton btnMarginReset;

  @NonNull
  public final MaterialButton btnMarginShare;

  @NonNull
  public final EditText inputMarginMrp;

  @NonNull
  public final EditText inputMarginPct;

  @NonNull
  public final EditText inputMarginProduct;

  @NonNull
  public final EditText inputScheme1;

  @NonNull
  public final EditText inputScheme2;

  @NonNull
  public final EditText inputScheme3;

  @NonNull
  public final TextView txtMarginFlat;

  @NonNull
  public final TextView txtMarginNet;

  @NonNull
  public final TextView txtMarginProductIndex;

  /**
   * Reachable only from bind, which passes views it has already null-checked; the argument order
   * must match the call at the end of bind.
   */
  private CalcPanelMarginBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnMarginAdd,
      @NonNull MaterialButton btnMarginExport, @NonNull ImageButton btnMarginNext,
      @NonNull ImageButton btnMarginPrev, @NonNull ImageButton btnMarginRemove,
      @NonNull MaterialButton btnMarginReset, @NonNull MaterialButton btnMarginShare,
      @NonNull EditText inputMarginMrp, @NonNull EditText inputMarginPct,
      @NonNull EditText inputMarginProduct, @NonNull EditText inputScheme1,
      @NonNull EditText inputScheme2, @NonNull EditText inputScheme3,
      @NonNull TextView txtMarginFlat, @NonNull TextView txtMarginNet,
      @NonNull TextView txtMarginProductIndex) {
    this.rootView = rootView;
    this.btnMarginAdd = btnMarginAdd;
    this.btnMarginExport = btnMarginExport;
    this.btnMarginNext = btnMarginNext;
    this.btnMarginPrev = btnMarginPrev;
    this.btnMarginRemove = btnMarginRemove;
    this.btnMarginReset = btnMarginReset;
    this.btnMarginShare = btnMarginShare;
    this.inputMarginMrp = inputMarginMrp;
    this.inputMarginPct = inputMarginPct;
    this.inputMarginProduct = inputMarginProduct;
    this.inputScheme1 = inputScheme1;
    this.inputScheme2 = inputScheme2;
    this.inputScheme3 = inputScheme3;
    this.txtMarginFlat = txtMarginFlat;
    this.txtMarginNet = txtMarginNet;
    this.txtMarginProductIndex = txtMarginProductIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attach, so the root's layout_ attributes are not applied and the
   * caller must place getRoot() into a container.
   */
  @NonNull
  public static CalcPanelMarginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalcPanelMarginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. A non-null parent still supplies layout params for
    // the root, and the returned view is the inflated root, not the parent.
    View root = inflater.inflate(R.layout.calc_panel_margin, parent, false);
    // Attaching by hand needs a non-null parent; a true flag with null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalcPanelMarginBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, when a break leaves the block, it still holds the ID
    // that failed.
    int id;
    missingId: {
      id = R.id.btnMarginAdd;
      // The found view is cast to the declared type by generic inference; a view of another class
      // under this ID throws ClassCastException here rather than breaking.
      MaterialButton btnMarginAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnMarginAdd == null) {
        break missingId;
      }

      id = R.id.btnMarginExport;
      MaterialButton btnMarginExport = ViewBindings.findChildViewById(rootView, id);
      if (btnMarginExport == null) {
        break missingId;
      }

      id = R.id.btnMarginNext;
      ImageButton btnMarginNext = ViewBindings.findChildViewById(rootView, id);
      if (btnMarginNext == null) {
        break missingId;
      }

      id = R.id.btnMarginPrev;
      ImageButton btnMarginPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnMarginPrev == null) {
        break missingId;
      }

      id = R.id.btnMarginRemove;
      ImageButton btnMarginRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnMarginRemove == null) {
        break missingId;
      }

      id = R.id.btnMarginReset;
      MaterialButton btnMarginReset = ViewBindings.findChildViewById(rootView, id);
      if (btnMarginReset == null) {
        break missingId;
      }

      id = R.id.btnMarginShare;
      MaterialButton btnMarginShare = ViewBindings.findChildViewById(rootView, id);
      if (btnMarginShare == null) {
        break missingId;
      }

      id = R.id.inputMarginMrp;
      EditText inputMarginMrp = ViewBindings.findChildViewById(rootView, id);
      if (inputMarginMrp == null) {
        break missingId;
      }

      id = R.id.inputMarginPct;
      EditText inputMarginPct = ViewBindings.findChildViewById(rootView, id);
      if (inputMarginPct == null) {
        break missingId;
      }

      id = R.id.inputMarginProduct;
      EditText inputMarginProduct = ViewBindings.findChildViewById(rootView, id);
      if (inputMarginProduct == null) {
        break missingId;
      }

      // Example: if inputScheme2 is absent, inputScheme1 has already been found, id becomes
      // R.id.inputScheme2, and the break leaves inputScheme3 and the three text views unchecked.
      id = R.id.inputScheme1;
      EditText inputScheme1 = ViewBindings.findChildViewById(rootView, id);
      if (inputScheme1 == null) {
        break missingId;
      }

      id = R.id.inputScheme2;
      EditText inputScheme2 = ViewBindings.findChildViewById(rootView, id);
      if (inputScheme2 == null) {
        break missingId;
      }

      id = R.id.inputScheme3;
      EditText inputScheme3 = ViewBindings.findChildViewById(rootView, id);
      if (inputScheme3 == null) {
        break missingId;
      }

      id = R.id.txtMarginFlat;
      TextView txtMarginFlat = ViewBindings.findChildViewById(rootView, id);
      if (txtMarginFlat == null) {
        break missingId;
      }

      id = R.id.txtMarginNet;
      TextView txtMarginNet = ViewBindings.findChildViewById(rootView, id);
      if (txtMarginNet == null) {
        break missingId;
      }

      id = R.id.txtMarginProductIndex;
      TextView txtMarginProductIndex = ViewBindings.findChildViewById(rootView, id);
      if (txtMarginProductIndex == null) {
        break missingId;
      }

      // Only reached when all sixteen views exist; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new CalcPanelMarginBinding((LinearLayout) rootView, btnMarginAdd, btnMarginExport,
          btnMarginNext, btnMarginPrev, btnMarginRemove, btnMarginReset, btnMarginShare,
          inputMarginMrp, inputMarginPct, inputMarginProduct, inputScheme1, inputScheme2,
          inputScheme3, txtMarginFlat, txtMarginNet, txtMarginProductIndex);
    }
    // The message names only the first missing view, e.g. "com.pelravel.app:id/inputScheme2". It
    // surfaces as NullPointerException, not as a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
