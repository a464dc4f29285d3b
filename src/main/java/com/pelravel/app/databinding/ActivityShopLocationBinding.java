/*
 * Gives typed access to the eighteen views of the activity_shop_location layout, whose root is a
 * ScrollView. Either inflate overload expands the layout and forwards the root to bind, which
 * searches beneath that root for each id in a fixed order. bind builds the instance only when
 * every search succeeds, so the public fields are all non-null. The first id that cannot be found
 * stops bind with a NullPointerException carrying that id's resource name. getRoot returns the
 * ScrollView for display.
 */
package com.pelravel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelravel.app.R;

public final class ActivityShopLocationBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is reachable only through getRoot, which returns it typed as a
   * ScrollView, so callers can use scrolling methods without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is final and written once in the constructor. bind refuses to construct
   * when any lookup returns null, so every field is set to a real view.
   */
  @NonNull
  public final MaterialButton btnCaptureGps;

  @NonNull
  public final MaterialButton btnCapturePhoto;

  @NonNull
  public final MaterialButton btnSaveShopLocation;

  @NonNull
  public final MaterialCardView cardLocked;

  @NonNull
  public final MaterialCardView cardShopContact;

  @NonNull
  public final ImageView imgShopLocationSaved;

  @NonNull
  public final ImageView imgShopPhotoPreview;

  @NonNull
  public final TextInputEditText inputShopAddress;

  @NonNull
  public final TextInputEditText inputShopMobile;

  @NonNull
  public final TextInputLayout layoutShopAddress;

  @NonNull
  public final TextInputLayout layoutShopMobile;

  @NonNull
  public final LinearLayout panelCapture;

  @NonNull
  public final MaterialToolbar toolbarShopLocation;

  @NonNull
  public final TextView txtGpsStatus;

  @NonNull
  public final TextView txtShopLocationBanner;

  @NonNull
  public final TextView txtShopLocationLockedMeta;

  @NonNull
  public final TextView txtShopLocationMeta;

  @NonNull
  public final TextView txtShopLocationName;

  /**
   * Private, so an instance comes only from bind. The eighteen view arguments are positional, and
   * many share a type: three MaterialButton, two MaterialCardView, two ImageView, two
   * TextInputEditText, two TextInputLayout and five TextView. Swapping two of the same type would
   * compile but point fields at the wrong views.
   */
  private ActivityShopLocationBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCaptureGps, @NonNull MaterialButton btnCapturePhoto,
      @NonNull MaterialButton btnSaveShopLocation, @NonNull MaterialCardView cardLocked,
      @NonNull MaterialCardView cardShopContact, @NonNull ImageView imgShopLocationSaved,
      @NonNull ImageView imgShopPhotoPreview, @NonNull TextInputEditText inputShopAddress,
      @NonNull TextInputEditText inputShopMobile, @NonNull TextInputLayout layoutShopAddress,
      @NonNull TextInputLayout layoutShopMobile, @NonNull LinearLayout panelCapture,
      @NonNull MaterialToolbar toolbarShopLocation, @NonNull TextView txtGpsStatus,
      @NonNull TextView txtShopLocationBanner, @NonNull TextView txtShopLocationLockedMeta,
      @NonNull TextView txtShopLocationMeta, @NonNull TextView txtShopLocationName) {
    this.rootView = rootView;
    this.btnCaptureGps = btnCaptureGps;
    this.btnCapturePhoto = btnCapturePhoto;
    this.btnSaveShopLocation = btnSaveShopLocation;
    this.cardLocked = cardLocked;
    this.cardShopContact = cardShopContact;
    this.imgShopLocationSaved = imgShopLocationSaved;
    this.imgShopPhotoPreview = imgShopPhotoPreview;
    this.inputShopAddress = inputShopAddress;
    this.inputShopMobile = inputShopMobile;
    this.layoutShopAddress = layoutShopAddress;
    this.layoutShopMobile = layoutShopMobile;
    this.panelCapture = panelCapture;
    this.toolbarShopLocation = toolbarShopLocation;
    this.txtGpsStatus = txtGpsStatus;
    this.txtShopLocationBanner = txtShopLocationBanner;
    this.txtShopLocationLockedMeta = txtShopLocationLockedMeta;
    this.txtShopLocationMeta = txtShopLocationMeta;
    this.txtShopLocationName = txtShopLocationName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. The ScrollView root then has no container
    // to turn its layout_ attributes into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the add below is done separately. The method therefore
    // returns the inflated ScrollView even when a parent is supplied, while that parent still sets
    // the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_shop_location, parent, false);
    // Asking for attachment with a null parent makes the next call throw a NullPointerException,
    // so true must come with a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopLocationBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so that, after a break, it still holds the id whose lookup
    // failed. For example, if panelCapture is missing, the eleven lookups before it succeed, id
    // ends as R.id.panelCapture, and the six after it are skipped.
    int id;
    // break missingId jumps past the return to the resource name lookup and the throw. The String
    // named missingId there is legal next to this label because labels and local variables live in
    // separate namespaces.
    missingId: {
      id = R.id.btnCaptureGps;
      // findChildViewById searches the views below rootView and returns null instead of throwing
      // when the id is absent. That is why each step checks for null and breaks.
      MaterialButton btnCaptureGps = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureGps == null) {
        break missingId;
      }

      id = R.id.btnCapturePhoto;
      MaterialButton btnCapturePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnCapturePhoto == null) {
        break missingId;
      }

      id = R.id.btnSaveShopLocation;
      MaterialButton btnSaveShopLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveShopLocation == null) {
        break missingId;
      }

      id = R.id.cardLocked;
      MaterialCardView cardLocked = ViewBindings.findChildViewById(rootView, id);
      if (cardLocked == null) {
        break missingId;
      }

      id = R.id.cardShopContact;
      MaterialCardView cardShopContact = ViewBindings.findChildViewById(rootView, id);
      if (cardShopContact == null) {
        break missingId;
      }

      id = R.id.imgShopLocationSaved;
      ImageView imgShopLocationSaved = ViewBindings.findChildViewById(rootView, id);
      if (imgShopLocationSaved == null) {
        break missingId;
      }

      id = R.id.imgShopPhotoPreview;
      ImageView imgShopPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgShopPhotoPreview == null) {
        break missingId;
      }

      id = R.id.inputShopAddress;
      TextInputEditText inputShopAddress = ViewBindings.findChildViewById(rootView, id);
      if (inputShopAddress == null) {
        break missingId;
      }

      id = R.id.inputShopMobile;
      TextInputEditText inputShopMobile = ViewBindings.findChildViewById(rootView, id);
      if (inputShopMobile == null) {
        break missingId;
      }

      id = R.id.layoutShopAddress;
      TextInputLayout layoutShopAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutShopAddress == null) {
        break missingId;
      }

      id = R.id.layoutShopMobile;
      TextInputLayout layoutShopMobile = ViewBindings.findChildViewById(rootView, id);
      if (layoutShopMobile == null) {
        break missingId;
      }

      // A LinearLayout is looked up here like any leaf view. It must also carry its id in the
      // layout, or binding fails even though the buttons inside it are present.
      id = R.id.panelCapture;
      LinearLayout panelCapture = ViewBindings.findChildViewById(rootView, id);
      if (panelCapture == null) {
        break missingId;
      }

      id = R.id.toolbarShopLocation;
      MaterialToolbar toolbarShopLocation = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShopLocation == null) {
        break missingId;
      }

      id = R.id.txtGpsStatus;
      TextView txtGpsStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtGpsStatus == null) {
        break missingId;
      }

      id = R.id.txtShopLocationBanner;
      TextView txtShopLocationBanner = ViewBindings.findChildViewById(rootView, id);
      if (txtShopLocationBanner == null) {
        break missingId;
      }

      id = R.id.txtShopLocationLockedMeta;
      TextView txtShopLocationLockedMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtShopLocationLockedMeta == null) {
        break missingId;
      }

      id = R.id.txtShopLocationMeta;
      TextView txtShopLocationMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtShopLocationMeta == null) {
        break missingId;
      }

      id = R.id.txtShopLocationName;
      TextView txtShopLocationName = ViewBindings.findChildViewById(rootView, id);
      if (txtShopLocationName == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view. The cast requires the bound view
      // itself to be a ScrollView, so binding a root of any other type throws ClassCastException
      // here.
      return new ActivityShopLocationBinding((ScrollView) rootView, btnCaptureGps, btnCapturePhoto,
          btnSaveShopLocation, cardLocked, cardShopContact, imgShopLocationSaved, imgShopPhotoPreview,
          inputShopAddress, inputShopMobile, layoutShopAddress, layoutShopMobile, panelCapture,
          toolbarShopLocation, txtGpsStatus, txtShopLocationBanner, txtShopLocationLockedMeta,
          txtShopLocationMeta, txtShopLocationName);
    }
    // Only reachable through a break. A name such as com.pelravel.app:id/panelCapture identifies
    // the absent view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
