/*
 * Maps the currency calculator panel layout to an object with typed references. Here the root is a
 * NestedScrollView rather than a LinearLayout. inflate loads R.layout.calc_panel_currency and
 * passes the root to bind. bind finds three buttons, two LinearLayout containers and four text
 * views. It calls the private constructor only after all nine are found; if one is missing, it
 * throws a NullPointerException with that child's resource name.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pelravel.app.R;

/**
 * A view binding for the {@code calc_panel_currency.xml} layout resource.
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
public final class CalcPanelCurrencyBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns the NestedScrollView type, so callers can use
   * scrolling methods without casting.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnCurrencyReset;

  @NonNull
  public final MaterialButton btnCurrencyShare;

  @NonNull
  public final MaterialButton btnDiffReset;

  /**
   * Only the container is held; any views placed inside it are not fields of this binding and must
   * be reached through this layout.
   */
  @NonNull
  public final LinearLayout diffInputs;

  /**
   * Also only a container, with no typed references to whatever rows it holds.
   */
  @NonNull
  public final LinearLayout noteRows;

  @NonNull
  public final TextView txtDiffTotal;

  @NonNull
  public final TextView txtDiffValue;

  @NonNull
  public final TextView txtTotalAmount;

  @NonNull
  public final TextView txtTotalNotes;

  /**
   * Private and called only from bind, so every field of an instance has passed a null check.
   */
  private CalcPanelCurrencyBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnCurrencyReset, @NonNull MaterialButton btnCurrencyShare,
      @NonNull MaterialButton btnDiffReset, @NonNull LinearLayout diffInputs,
      @NonNull LinearLayout noteRows, @NonNull TextView txtDiffTotal,
      @NonNull TextView txtDiffValue, @NonNull TextView txtTotalAmount,
      @NonNull TextView txtTotalNotes) {
    this.rootView = rootView;
    this.btnCurrencyReset = btnCurrencyReset;
    this.btnCurrencyShare = btnCurrencyShare;
    this.btnDiffReset = btnDiffReset;
    this.diffInputs = diffInputs;
    this.noteRows = noteRows;
    this.txtDiffTotal = txtDiffTotal;
    this.txtDiffValue = txtDiffValue;
    this.txtTotalAmount = txtTotalAmount;
    this.txtTotalNotes = txtTotalNotes;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalcPanelCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add the returned root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalcPanelCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so the returned view is the panel root itself. When
    // attachToParent is true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.calc_panel_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalcPanelCurrencyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // id holds the ID currently being searched for, so a null result breaks out of this labeled
    // block with the failing ID ready for the error message. The order runs buttons, then
    // containers, then text views. For example, if noteRows and txtTotalNotes are both missing,
    // noteRows, the fifth lookup, is the one reported.
    missingId: {
      id = R.id.btnCurrencyReset;
      MaterialButton btnCurrencyReset = ViewBindings.findChildViewById(rootView, id);
      if (btnCurrencyReset == null) {
        break missingId;
      }

      id = R.id.btnCurrencyShare;
      MaterialButton btnCurrencyShare = ViewBindings.findChildViewById(rootView, id);
      if (btnCurrencyShare == null) {
        break missingId;
      }

      id = R.id.btnDiffReset;
      MaterialButton btnDiffReset = ViewBindings.findChildViewById(rootView, id);
      if (btnDiffReset == null) {
        break missingId;
      }

      id = R.id.diffInputs;
      LinearLayout diffInputs = ViewBindings.findChildViewById(rootView, id);
      if (diffInputs == null) {
        break missingId;
      }

      id = R.id.noteRows;
      LinearLayout noteRows = ViewBindings.findChildViewById(rootView, id);
      if (noteRows == null) {
        break missingId;
      }

      id = R.id.txtDiffTotal;
      TextView txtDiffTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtDiffTotal == null) {
        break missingId;
      }

      id = R.id.txtDiffValue;
      TextView txtDiffValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDiffValue == null) {
        break missingId;
      }

      id = R.id.txtTotalAmount;
      TextView txtTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalAmount == null) {
        break missingId;
      }

      id = R.id.txtTotalNotes;
      TextView txtTotalNotes = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalNotes == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a NestedScrollView; any other root type
      // throws a ClassCastException here.
      return new CalcPanelCurrencyBinding((NestedScrollView) rootView, btnCurrencyReset,
          btnCurrencyShare, btnDiffReset, diffInputs, noteRows, txtDiffTotal, txtDiffValue,
          txtTotalAmount, txtTotalNotes);
    }
    // The message carries the full package:type/entry name, such as
    // com.pelravel.app:id/diffInputs, for the first child that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
