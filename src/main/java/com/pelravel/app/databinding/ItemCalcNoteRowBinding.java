/*
 * Binds the item_calc_note_row layout: an EditText and two TextViews under a LinearLayout root.
 * The inflate overloads build the row and delegate to bind. bind resolves the three ids in order
 * and either constructs the binding or throws a NullPointerException naming the first missing id.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelravel.app.R;

public final class ItemCalcNoteRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputNoteQty;

  @NonNull
  public final TextView txtNoteAmount;

  @NonNull
  public final TextView txtNoteDenom;

  /**
   * Reached only from bind once all three views are found, so none of the public fields is ever
   * null.
   */
  private ItemCalcNoteRowBinding(@NonNull LinearLayout rootView, @NonNull EditText inputNoteQty,
      @NonNull TextView txtNoteAmount, @NonNull TextView txtNoteDenom) {
    this.rootView = rootView;
    this.inputNoteQty = inputNoteQty;
    this.txtNoteAmount = txtNoteAmount;
    this.txtNoteDenom = txtNoteDenom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalcNoteRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalcNoteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the row its layout parameters, but attachToRoot is false, so the row itself
    // comes back for bind.
    View root = inflater.inflate(R.layout.item_calc_note_row, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalcNoteRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.inputNoteQty;
      // Declared as EditText; a view of another class under this id would fail the generic cast
      // with a ClassCastException rather than the missing-view exception.
      EditText inputNoteQty = ViewBindings.findChildViewById(rootView, id);
      if (inputNoteQty == null) {
        break missingId;
      }

      id = R.id.txtNoteAmount;
      TextView txtNoteAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtNoteAmount == null) {
        break missingId;
      }

      id = R.id.txtNoteDenom;
      TextView txtNoteDenom = ViewBindings.findChildViewById(rootView, id);
      if (txtNoteDenom == null) {
        break missingId;
      }

      return new ItemCalcNoteRowBinding((LinearLayout) rootView, inputNoteQty, txtNoteAmount,
          txtNoteDenom);
    }
    // Only reached via a break, with id set to the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
