/*
 * Binds the activity_login layout, whose root is a ScrollView, to six typed fields: one button,
 * one checkbox, three text inputs and a text view. inflate builds the tree and hands it to bind,
 * which looks up each view by id, stopping at the first one missing to throw a
 * NullPointerException naming it, and otherwise casts the root and constructs the binding.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.pelravel.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * A ScrollView rather than a LinearLayout here, matching the cast in bind and the return type of
   * getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialCheckBox checkKeepSignedIn;

  @NonNull
  public final TextInputEditText inputMobile;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextInputEditText inputServer;

  @NonNull
  public final TextView loginError;

  /**
   * Reached only from bind, after all six views have been found.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnLogin,
      @NonNull MaterialCheckBox checkKeepSignedIn, @NonNull TextInputEditText inputMobile,
      @NonNull TextInputEditText inputPassword, @NonNull TextInputEditText inputServer,
      @NonNull TextView loginError) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.checkKeepSignedIn = checkKeepSignedIn;
    this.inputMobile = inputMobile;
    this.inputPassword = inputPassword;
    this.inputServer = inputServer;
    this.loginError = loginError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView given to bind, typed as ScrollView, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent only shapes the root's layout params; attaching is handled on the next
    // lines.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given root must be a ScrollView; its descendants must hold all six ids.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error below.
    int id;
    // The id assigned before each lookup survives a break because it is declared outside the
    // block.
    missingId: {
      // Lookups run in this order and the first absent view is the one reported, starting with
      // btnLogin.
      id = R.id.btnLogin;
      // Views are searched for below the ScrollView root, so nested layouts inside it still
      // resolve.
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.checkKeepSignedIn;
      MaterialCheckBox checkKeepSignedIn = ViewBindings.findChildViewById(rootView, id);
      if (checkKeepSignedIn == null) {
        break missingId;
      }

      id = R.id.inputMobile;
      TextInputEditText inputMobile = ViewBindings.findChildViewById(rootView, id);
      if (inputMobile == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.inputServer;
      TextInputEditText inputServer = ViewBindings.findChildViewById(rootView, id);
      if (inputServer == null) {
        break missingId;
      }

      id = R.id.loginError;
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      // Runs only once all six lookups succeed; a root that is not a ScrollView throws
      // ClassCastException here.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, checkKeepSignedIn,
          inputMobile, inputPassword, inputServer, loginError);
    }
    // Uses the package:id/name resource name, for example ending in id/loginError when only that
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
