/*
 * Maps the basic calculator panel layout to an object with typed references to its keys and two
 * text lines. inflate loads R.layout.calc_panel_basic and passes the root to bind. bind looks up
 * twenty-one children in order: ten digit keys, nine operator and control keys, and the two text
 * views. It calls the private constructor only when all are found. Otherwise it throws a
 * NullPointerException naming the first missing ID, so no caller ever receives a binding with a
 * null key.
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

import com.google.android.material.button.MaterialButton;
import com.pelravel.app.R;

/**
 * A view binding for the {@code calc_panel_basic.xml} layout resource.
 *
 * <p>
 * This class holds the generated references to all the views that are present in the layout,
 * allowing easy access to them in your code.
 * <p>
 * To use this binding, inflate the layout resource using the
 * {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
 * {@link #bind(View)} method.
 * <p>
 * The view references in the instance field members are NOT thread-safe.
 */
public final class CalcPanelBasicBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names drop the underscore used in the resource IDs, so this field is looked up under
   * R.id.btnB_0 and btnBAdd under R.id.btnB_Add. Keep this mapping in mind when renaming IDs in
   * the layout.
   */
  @NonNull
  public final MaterialButton btnB0;

  @NonNull
  public final MaterialButton btnB1;

  @NonNull
  public final MaterialButton btnB2;

  @NonNull
  public final MaterialButton btnB3;

  @NonNull
  public final MaterialButton btnB4;

  @NonNull
  public final MaterialButton btnB5;

  @NonNull
  public final MaterialButton btnB6;

  @NonNull
  public final MaterialButton btnB7;

  @NonNull
  public final MaterialButton btnB8;

  @NonNull
  public final MaterialButton btnB9;

  @NonNull
  public final MaterialButton btnBAdd;

  @NonNull
  public final MaterialButton btnBBack;

  @NonNull
  public final MaterialButton btnBC;

  @NonNull
  public final MaterialButton btnBDiv;

  @NonNull
  public final MaterialButton btnBDot;

  @NonNull
  public final MaterialButton btnBEq;

  @NonNull
  public final MaterialButton btnBMul;

  @NonNull
  public final MaterialButton btnBPct;

  @NonNull
  public final MaterialButton btnBSub;

  /**
   * One of the two text views; bind looks these up last, after all nineteen buttons.
   */
  @NonNull
  public final TextView txtBasicDisplay;

  @NonNull
  public final TextView txtBasicExpr;

  /**
   * Takes the root, the nineteen buttons and the two text views in the same order bind finds them.
   * It is private, so bind is the only caller.
   */
  private CalcPanelBasicBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnB0,
      @NonNull MaterialButton btnB1, @NonNull MaterialButton btnB2, @NonNull MaterialButton btnB3,
      @NonNull MaterialButton btnB4, @NonNull MaterialButton btnB5, @NonNull MaterialButton btnB6,
      @NonNull MaterialButton btnB7, @NonNull MaterialButton btnB8, @NonNull MaterialButton btnB9,
      @NonNull MaterialButton btnBAdd, @NonNull MaterialButton btnBBack, @NonNull MaterialButton btnBC,
      @NonNull MaterialButton btnBDiv, @NonNull MaterialButton btnBDot, @NonNull MaterialButton btnBEq,
      @NonNull MaterialButton btnBMul, @NonNull MaterialButton btnBPct, @NonNull MaterialButton btnBSub,
      @NonNull TextView txtBasicDisplay, @NonNull TextView txtBasicExpr) {
    this.rootView = rootView;
    this.btnB0 = btnB0;
    this.btnB1 = btnB1;
    this.btnB2 = btnB2;
    this.btnB3 = btnB3;
    this.btnB4 = btnB4;
    this.btnB5 = btnB5;
    this.btnB6 = btnB6;
    this.btnB7 = btnB7;
    this.btnB8 = btnB8;
    this.btnB9 = btnB9;
    this.btnBAdd = btnBAdd;
    this.btnBBack = btnBBack;
    this.btnBC = btnBC;
    this.btnBDiv = btnBDiv;
    this.btnBDot = btnBDot;
    this.btnBEq = btnBEq;
    this.btnBMul = btnBMul;
    this.btnBPct = btnBPct;
    this.btnBSub = btnBSub;
    this.txtBasicDisplay = txtBasicDisplay;
    this.txtBasicExpr = txtBasicExpr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalcPanelBasicBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachment off, so the root has no parent layout params and
    // the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalcPanelBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens separately so the binding always wraps this panel's own root. A true
    // attachToParent with a null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.calc_panel_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalcPanelBasicBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each lookup stores its ID in id before searching, and a null result breaks out of this
    // labeled block. The code after the block therefore always reports the ID that failed. For
    // example, if both btnB_5 and btnB_Dot are missing, the search stops at btnB_5: six lookups
    // in, after btnB_0 through btnB_4 succeed. Only btnB_5 is named.
    missingId: {
      id = R.id.btnB_0;
      MaterialButton btnB0 = ViewBindings.findChildViewById(rootView, id);
      if (btnB0 == null) {
        break missingId;
      }

      id = R.id.btnB_1;
      MaterialButton btnB1 = ViewBindings.findChildViewById(rootView, id);
      if (btnB1 == null) {
        break missingId;
      }

      id = R.id.btnB_2;
      MaterialButton btnB2 = ViewBindings.findChildViewById(rootView, id);
      if (btnB2 == null) {
        break missingId;
      }

      id = R.id.btnB_3;
      MaterialButton btnB3 = ViewBindings.findChildViewById(rootView, id);
      if (btnB3 == null) {
        break missingId;
      }

      id = R.id.btnB_4;
      MaterialButton btnB4 = ViewBindings.findChildViewById(rootView, id);
      if (btnB4 == null) {
        break missingId;
      }

      id = R.id.btnB_5;
      MaterialButton btnB5 = ViewBindings.findChildViewById(rootView, id);
      if (btnB5 == null) {
        break missingId;
      }

      id = R.id.btnB_6;
      MaterialButton btnB6 = ViewBindings.findChildViewById(rootView, id);
      if (btnB6 == null) {
        break missingId;
      }

      id = R.id.btnB_7;
      MaterialButton btnB7 = ViewBindings.findChildViewById(rootView, id);
      if (btnB7 == null) {
        break missingId;
      }

      id = R.id.btnB_8;
      MaterialButton btnB8 = ViewBindings.findChildViewById(rootView, id);
      if (btnB8 == null) {
        break missingId;
      }

      id = R.id.btnB_9;
      MaterialButton btnB9 = ViewBindings.findChildViewById(rootView, id);
      if (btnB9 == null) {
        break missingId;
      }

      // The operator and control keys follow the ten digits in this fixed sequence. Changing the
      // order only changes which missing key gets reported first.
      id = R.id.btnB_Add;
      MaterialButton btnBAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnBAdd == null) {
        break missingId;
      }

      id = R.id.btnB_Back;
      MaterialButton btnBBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBBack == null) {
        break missingId;
      }

      id = R.id.btnB_C;
      MaterialButton btnBC = ViewBindings.findChildViewById(rootView, id);
      if (btnBC == null) {
        break missingId;
      }

      id = R.id.btnB_Div;
      MaterialButton btnBDiv = ViewBindings.findChildViewById(rootView, id);
      if (btnBDiv == null) {
        break missingId;
      }

      id = R.id.btnB_Dot;
      MaterialButton btnBDot = ViewBindings.findChildViewById(rootView, id);
      if (btnBDot == null) {
        break missingId;
      }

      id = R.id.btnB_Eq;
      MaterialButton btnBEq = ViewBindings.findChildViewById(rootView, id);
      if (btnBEq == null) {
        break missingId;
      }

      id = R.id.btnB_Mul;
      MaterialButton btnBMul = ViewBindings.findChildViewById(rootView, id);
      if (btnBMul == null) {
        break missingId;
      }

      id = R.id.btnB_Pct;
      MaterialButton btnBPct = ViewBindings.findChildViewById(rootView, id);
      if (btnBPct == null) {
        break missingId;
      }

      id = R.id.btnB_Sub;
      MaterialButton btnBSub = ViewBindings.findChildViewById(rootView, id);
      if (btnBSub == null) {
        break missingId;
      }

      // The two text views are checked last, so a layout missing both a key and a text view
      // reports the key.
      id = R.id.txtBasicDisplay;
      TextView txtBasicDisplay = ViewBindings.findChildViewById(rootView, id);
      if (txtBasicDisplay == null) {
        break missingId;
      }

      id = R.id.txtBasicExpr;
      TextView txtBasicExpr = ViewBindings.findChildViewById(rootView, id);
      if (txtBasicExpr == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws a ClassCastException if the layout's root element
      // is a different type.
      return new CalcPanelBasicBinding((LinearLayout) rootView, btnB0, btnB1, btnB2, btnB3, btnB4,
          btnB5, btnB6, btnB7, btnB8, btnB9, btnBAdd, btnBBack, btnBC, btnBDiv, btnBDot, btnBEq,
          btnBMul, btnBPct, btnBSub, txtBasicDisplay, txtBasicExpr);
    }
    // getResourceName yields the package:type/entry form with the underscore intact, for example
    // com.pelravel.app:id/btnB_Pct, and not the field name btnBPct.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
