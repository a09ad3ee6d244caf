/*
 * Binds the four named views of the fingerprint-registration layout to final fields. inflate
 * builds R.layout.fragment_register_fingerprint and hands its root to bind. bind either finds all
 * four children and constructs the holder, or throws a NullPointerException with the first missing
 * id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentRegisterFingerprintBinding implements ViewBinding {
  /**
   * bind casts the supplied view to ConstraintLayout, so only the root of this layout works as its
   * argument.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton fingerprintBt;

  @NonNull
  public final LinearLayoutCompat fingerprintDescriptionLayout;

  @NonNull
  public final AppCompatImageView fingerprintIv;

  @NonNull
  public final Guideline guideline;

  /**
   * Assigns the references as passed, with no null or type checks. bind is the path that ensures
   * each one exists.
   */
  public FragmentRegisterFingerprintBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton fingerprintBt,
      @NonNull LinearLayoutCompat fingerprintDescriptionLayout,
      @NonNull AppCompatImageView fingerprintIv, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.fingerprintBt = fingerprintBt;
    this.fingerprintDescriptionLayout = fingerprintDescriptionLayout;
    this.fingerprintIv = fingerprintIv;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root params for that container while
    // inflate still returns the root. That root is what bind searches.
    View root = inflater.inflate(R.layout.fragment_register_fingerprint, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly before
    // binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterFingerprintBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view so its id can be reported.
    int id;
    missingId: {
      // The sequence is fingerprint_bt, fingerprint_description_layout, fingerprint_iv, then
      // guideline. With two views missing, the exception names whichever comes first in this
      // sequence.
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

      // The pattern layout's binding uses the same R.id.guideline. Each search is limited to the
      // subtree of the rootView passed in, so the two layouts never resolve each other's
      // guideline.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      return new FragmentRegisterFingerprintBinding((ConstraintLayout) rootView, fingerprintBt,
          fingerprintDescriptionLayout, fingerprintIv, guideline);
    }
    // Converts the failed id back to its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
