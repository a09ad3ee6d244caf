/*
 * Binds the fingerprint unlock screen: app and fingerprint images, a fingerprint button, a
 * description container and two text links under a root ConstraintLayout. The inflate overloads
 * inflate fragment_app_lock_fingerprint and pass it to bind. bind resolves all six children by id
 * in a fixed order and builds the binding only if none is missing. Otherwise it throws, naming the
 * first missing id by its resource name.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentAppLockFingerprintBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appIv;

  @NonNull
  public final MaterialButton fingerprintBt;

  @NonNull
  public final LinearLayoutCompat fingerprintDescriptionLayout;

  @NonNull
  public final AppCompatImageView fingerprintIv;

  @NonNull
  public final MaterialTextView forgotPasswordTv;

  @NonNull
  public final MaterialTextView otherPasswordTv;

  /**
   * Takes the views as given without any lookup or checks. Views supplied this way need not belong
   * to one tree, unlike those from bind.
   */
  public FragmentAppLockFingerprintBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appIv, @NonNull MaterialButton fingerprintBt,
      @NonNull LinearLayoutCompat fingerprintDescriptionLayout,
      @NonNull AppCompatImageView fingerprintIv, @NonNull MaterialTextView forgotPasswordTv,
      @NonNull MaterialTextView otherPasswordTv) {
    this.rootView = rootView;
    this.appIv = appIv;
    this.fingerprintBt = fingerprintBt;
    this.fingerprintDescriptionLayout = fingerprintDescriptionLayout;
    this.fingerprintIv = fingerprintIv;
    this.forgotPasswordTv = forgotPasswordTv;
    this.otherPasswordTv = otherPasswordTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLockFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, which suits a fragment that returns getRoot as
    // its view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLockFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the inflater only borrows parent's layout parameters. A true
    // attachToParent adds the root through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_app_lock_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLockFingerprintBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run from app_iv to other_password_tv. The first null one ends the block, so later
      // views are not searched.
      id = R.id.app_iv;
      AppCompatImageView appIv = ViewBindings.findChildViewById(rootView, id);
      if (appIv == null) {
        break missingId;
      }

      id = R.id.fingerprint_bt;
      MaterialButton fingerprintBt = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintBt == null) {
        break missingId;
      }

      id = R.id.fingerprint_description_layout;
      LinearLayoutCompat fingerprintDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.fingerprint_iv;
      AppCompatImageView fingerprintIv = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintIv == null) {
        break missingId;
      }

      id = R.id.forgot_password_tv;
      MaterialTextView forgotPasswordTv = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTv == null) {
        break missingId;
      }

      // Last required child. Reaching the constructor below means all six lookups returned
      // non-null views.
      id = R.id.other_password_tv;
      MaterialTextView otherPasswordTv = ViewBindings.findChildViewById(rootView, id);
      if (otherPasswordTv == null) {
        break missingId;
      }

      // The cast of the root happens after the children are verified, so a wrong root type
      // surfaces as ClassCastException rather than the missing-view error.
      return new FragmentAppLockFingerprintBinding((ConstraintLayout) rootView, appIv, fingerprintBt,
          fingerprintDescriptionLayout, fingerprintIv, forgotPasswordTv, otherPasswordTv);
    }
    // Maps the recorded id to its resource name. For example, a layout without forgot_password_tv
    // yields a message naming that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
