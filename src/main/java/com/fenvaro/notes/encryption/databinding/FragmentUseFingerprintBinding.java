/*
 * Binds the fragment_use_fingerprint layout's four required children, a button, a description
 * container, an image and a text view, to final fields under a LinearLayoutCompat root. inflate
 * builds the tree and passes it to bind. bind resolves the ids in order and throws on the first
 * one it cannot find, so a holder never has missing views.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * One instance covers exactly one inflated tree.
 */
public final class FragmentUseFingerprintBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayoutCompat, so any other root class raises ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton fingerprintBt;

  @NonNull
  public final LinearLayoutCompat fingerprintDescriptionLayout;

  @NonNull
  public final AppCompatImageView fingerprintIv;

  @NonNull
  public final MaterialTextView otherPasswordTv;

  /**
   * References are stored unchecked; the runtime guarantee that none is null comes from bind.
   */
  public FragmentUseFingerprintBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton fingerprintBt,
      @NonNull LinearLayoutCompat fingerprintDescriptionLayout,
      @NonNull AppCompatImageView fingerprintIv, @NonNull MaterialTextView otherPasswordTv) {
    this.rootView = rootView;
    this.fingerprintBt = fingerprintBt;
    this.fingerprintDescriptionLayout = fingerprintDescriptionLayout;
    this.fingerprintIv = fingerprintIv;
    this.otherPasswordTv = otherPasswordTv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUseFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no LayoutParams from its size attributes and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUseFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced false here so the return value stays the layout root; the parent
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_use_fingerprint, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUseFingerprintBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // The first null lookup breaks to the throw with id still naming it. For example, if
    // fingerprint_bt is found but fingerprint_description_layout is not, the message names
    // fingerprint_description_layout.
    missingId: {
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

      id = R.id.other_password_tv;
      MaterialTextView otherPasswordTv = ViewBindings.findChildViewById(rootView, id);
      if (otherPasswordTv == null) {
        break missingId;
      }

      return new FragmentUseFingerprintBinding((LinearLayoutCompat) rootView, fingerprintBt,
          fingerprintDescriptionLayout, fingerprintIv, otherPasswordTv);
    }
    // Produces the package:id/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
