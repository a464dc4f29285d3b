/*
 * Wraps the activity_followups layout: a LinearLayout root and nine child views, including a text
 * input, two spinners, a list inside a SwipeRefreshLayout setup and several text views, each
 * exposed as a final field. inflate creates the tree and passes it to bind; bind resolves each
 * view by id in declaration order and only then casts the root and constructs the binding. If any
 * id has no matching view, the lookups stop and a NullPointerException names that id, so code
 * using the fields never sees a null view.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.pelravel.app.R;

public final class ActivityFollowupsBinding implements ViewBinding {
  /**
   * Declared as LinearLayout because that is the type bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputSearchFollowups;

  @NonNull
  public final RecyclerView listFollowups;

  @NonNull
  public final Spinner spinnerFollowupRoute;

  @NonNull
  public final Spinner spinnerFollowupView;

  @NonNull
  public final SwipeRefreshLayout swipeFollowups;

  @NonNull
  public final MaterialToolbar toolbarFollowups;

  @NonNull
  public final TextView txtFollowupsEmpty;

  @NonNull
  public final TextView txtFollowupsMeta;

  @NonNull
  public final TextView txtFollowupsNotReady;

  /**
   * Private so every instance passes through bind's checks first.
   */
  private ActivityFollowupsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputSearchFollowups, @NonNull RecyclerView listFollowups,
      @NonNull Spinner spinnerFollowupRoute, @NonNull Spinner spinnerFollowupView,
      @NonNull SwipeRefreshLayout swipeFollowups, @NonNull MaterialToolbar toolbarFollowups,
      @NonNull TextView txtFollowupsEmpty, @NonNull TextView txtFollowupsMeta,
      @NonNull TextView txtFollowupsNotReady) {
    this.rootView = rootView;
    this.inputSearchFollowups = inputSearchFollowups;
    this.listFollowups = listFollowups;
    this.spinnerFollowupRoute = spinnerFollowupRoute;
    this.spinnerFollowupView = spinnerFollowupView;
    this.swipeFollowups = swipeFollowups;
    this.toolbarFollowups = toolbarFollowups;
    this.txtFollowupsEmpty = txtFollowupsEmpty;
    this.txtFollowupsMeta = txtFollowupsMeta;
    this.txtFollowupsNotReady = txtFollowupsNotReady;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives back the exact root used in bind, so callers attach or display that same tree.
    return rootView;
  }

  @NonNull
  public static ActivityFollowupsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFollowupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root get layout params suited to that
    // parent; attaching is decided just below.
    View root = inflater.inflate(R.layout.activity_followups, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent would call addView on null, so callers pair it with
      // a real parent.
      parent.addView(root);
    }
    // Binding follows the add, so a failure here leaves an attached root in place inside the
    // parent.
    return bind(root);
  }

  /**
   * May be given any already inflated root, provided it is a LinearLayout holding views with all
   * nine ids.
   */
  @NonNull
  public static ActivityFollowupsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // id sits outside the block so it is still in scope after a break; the label and the String
    // below both use the name missingId, which Java allows since labels do not clash with
    // variables.
    missingId: {
      // Checks run top to bottom and halt at the first miss; if both spinners were absent,
      // spinnerFollowupRoute would be the one reported.
      id = R.id.inputSearchFollowups;
      // findChildViewById looks through the root's descendants, not at the root itself.
      TextInputEditText inputSearchFollowups = ViewBindings.findChildViewById(rootView, id);
      if (inputSearchFollowups == null) {
        break missingId;
      }

      id = R.id.listFollowups;
      RecyclerView listFollowups = ViewBindings.findChildViewById(rootView, id);
      if (listFollowups == null) {
        break missingId;
      }

      id = R.id.spinnerFollowupRoute;
      Spinner spinnerFollowupRoute = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFollowupRoute == null) {
        break missingId;
      }

      id = R.id.spinnerFollowupView;
      Spinner spinnerFollowupView = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFollowupView == null) {
        break missingId;
      }

      id = R.id.swipeFollowups;
      SwipeRefreshLayout swipeFollowups = ViewBindings.findChildViewById(rootView, id);
      if (swipeFollowups == null) {
        break missingId;
      }

      id = R.id.toolbarFollowups;
      MaterialToolbar toolbarFollowups = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFollowups == null) {
        break missingId;
      }

      id = R.id.txtFollowupsEmpty;
      TextView txtFollowupsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtFollowupsEmpty == null) {
        break missingId;
      }

      id = R.id.txtFollowupsMeta;
      TextView txtFollowupsMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtFollowupsMeta == null) {
        break missingId;
      }

      id = R.id.txtFollowupsNotReady;
      TextView txtFollowupsNotReady = ViewBindings.findChildViewById(rootView, id);
      if (txtFollowupsNotReady == null) {
        break missingId;
      }

      // All nine views exist at this point; the LinearLayout cast is the final step and throws
      // ClassCastException for any other root type.
      return new ActivityFollowupsBinding((LinearLayout) rootView, inputSearchFollowups,
          listFollowups, spinnerFollowupRoute, spinnerFollowupView, swipeFollowups, toolbarFollowups,
          txtFollowupsEmpty, txtFollowupsMeta, txtFollowupsNotReady);
    }
    // Only reached through a break; the resource name, in package:id/name form, gives a readable
    // id such as one ending in id/txtFollowupsNotReady.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
