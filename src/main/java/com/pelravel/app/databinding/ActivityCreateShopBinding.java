/*
 * Gives typed access to the views of the activity_create_shop layout, whose root is a ScrollView.
 * The form is made up of text inputs, three Spinners, a toolbar, a button and a text view.
 * Inflation and direct binding both go through bind, which resolves each required child by id in a
 * fixed order. bind throws a NullPointerException naming the first child it cannot find, and only
 * a complete set reaches the private constructor. The resulting fields are final and refer to the
 * views in the inflated hierarchy.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelravel.app.R;

public final class ActivityCreateShopBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so bind requires the inflated top element to be one. Any other root type
   * fails at the cast in bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCreateShop;

  @NonNull
  public final TextInputEditText inputShopAddress;

  @NonNull
  public final TextInputEditText inputShopCity;

  @NonNull
  public final TextInputEditText inputShopDistrict;

  @NonNull
  public final TextInputEditText inputShopMobile;

  @NonNull
  public final TextInputEditText inputShopName;

  @NonNull
  public final TextInputEditText inputShopPostal;

  @NonNull
  public final TextInputEditText inputShopState;

  @NonNull
  public final Spinner spinnerShopClass;

  @NonNull
  public final Spinner spinnerShopRoute;

  @NonNull
  public final Spinner spinnerShopType;

  @NonNull
  public final MaterialToolbar toolbarCreateShop;

  @NonNull
  public final TextView txtCreateShopBonus;

  /**
   * Private, so instances come only from bind once every view is confirmed present. The fourteen
   * parameters are assigned one to one with no checks here.
   */
  private ActivityCreateShopBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCreateShop, @NonNull TextInputEditText inputShopAddress,
      @NonNull TextInputEditText inputShopCity, @NonNull TextInputEditText inputShopDistrict,
      @NonNull TextInputEditText inputShopMobile, @NonNull TextInputEditText inputShopName,
      @NonNull TextInputEditText inputShopPostal, @NonNull TextInputEditText inputShopState,
      @NonNull Spinner spinnerShopClass, @NonNull Spinner spinnerShopRoute,
      @NonNull Spinner spinnerShopType, @NonNull MaterialToolbar toolbarCreateShop,
      @NonNull TextView txtCreateShopBonus) {
    this.rootView = rootView;
    this.btnCreateShop = btnCreateShop;
    this.inputShopAddress = inputShopAddress;
    this.inputShopCity = inputShopCity;
    this.inputShopDistrict = inputShopDistrict;
    this.inputShopMobile = inputShopMobile;
    this.inputShopName = inputShopName;
    this.inputShopPostal = inputShopPostal;
    this.inputShopState = inputShopState;
    this.spinnerShopClass = spinnerShopClass;
    this.spinnerShopRoute = spinnerShopRoute;
    this.spinnerShopType = spinnerShopType;
    this.toolbarCreateShop = toolbarCreateShop;
    this.txtCreateShopBonus = txtCreateShopBonus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is unattached and has no container layout parameters.
   */
  @NonNull
  public static ActivityCreateShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. Attaching there would make it return the parent
    // rather than the ScrollView, which bind needs as its root.
    View root = inflater.inflate(R.layout.activity_create_shop, parent, false);
    // Attaching by hand keeps root pointing at the layout's own top element. A null parent with
    // attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A ScrollView holds a single direct child, but each lookup descends through that child's
   * subtree. Inputs nested deep in the form are still found.
   */
  @NonNull
  public static ActivityCreateShopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so at any break it names exactly the view that
    // returned null.
    missingId: {
      id = R.id.btnCreateShop;
      MaterialButton btnCreateShop = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateShop == null) {
        break missingId;
      }

      id = R.id.inputShopAddress;
      TextInputEditText inputShopAddress = ViewBindings.findChildViewById(rootView, id);
      if (inputShopAddress == null) {
        break missingId;
      }

      id = R.id.inputShopCity;
      TextInputEditText inputShopCity = ViewBindings.findChildViewById(rootView, id);
      if (inputShopCity == null) {
        break missingId;
      }

      id = R.id.inputShopDistrict;
      TextInputEditText inputShopDistrict = ViewBindings.findChildViewById(rootView, id);
      if (inputShopDistrict == null) {
        break missingId;
      }

      id = R.id.inputShopMobile;
      TextInputEditText inputShopMobile = ViewBindings.findChildViewById(rootView, id);
      if (inputShopMobile == null) {
        break missingId;
      }

      id = R.id.inputShopName;
      TextInputEditText inputShopName = ViewBindings.findChildViewById(rootView, id);
      if (inputShopName == null) {
        break missingId;
      }

      id = R.id.inputShopPostal;
      TextInputEditText inputShopPostal = ViewBindings.findChildViewById(rootView, id);
      if (inputShopPostal == null) {
        break missingId;
      }

      id = R.id.inputShopState;
      TextInputEditText inputShopState = ViewBindings.findChildViewById(rootView, id);
      if (inputShopState == null) {
        break missingId;
      }

      id = R.id.spinnerShopClass;
      Spinner spinnerShopClass = ViewBindings.findChildViewById(rootView, id);
      if (spinnerShopClass == null) {
        break missingId;
      }

      id = R.id.spinnerShopRoute;
      Spinner spinnerShopRoute = ViewBindings.findChildViewById(rootView, id);
      if (spinnerShopRoute == null) {
        break missingId;
      }

      id = R.id.spinnerShopType;
      Spinner spinnerShopType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerShopType == null) {
        break missingId;
      }

      id = R.id.toolbarCreateShop;
      MaterialToolbar toolbarCreateShop = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCreateShop == null) {
        break missingId;
      }

      id = R.id.txtCreateShopBonus;
      TextView txtCreateShopBonus = ViewBindings.findChildViewById(rootView, id);
      if (txtCreateShopBonus == null) {
        break missingId;
      }

      // The cast to ScrollView happens only after all thirteen child lookups succeed. A wrong root
      // type therefore surfaces as a ClassCastException only when no view is missing.
      return new ActivityCreateShopBinding((ScrollView) rootView, btnCreateShop, inputShopAddress,
          inputShopCity, inputShopDistrict, inputShopMobile, inputShopName, inputShopPostal,
          inputShopState, spinnerShopClass, spinnerShopRoute, spinnerShopType, toolbarCreateShop,
          txtCreateShopBonus);
    }
    // Example: if the seven lookups up to inputShopName succeed and inputShopPostal fails, id
    // holds R.id.inputShopPostal. The message reads "Missing required view with ID: " followed by
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
