/*
 * Binds the fragment_use_pattern layout, whose children are a PatternLockerView and three text
 * views under a LinearLayoutCompat root, to final fields. Both inflate methods create the tree and
 * hand it to bind, which looks up each child in a fixed order. Any absent child aborts with an
 * exception naming the first one missing, so a returned holder always has all four references.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.fenvaro.tools.patternlocker.PatternLockerView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Each instance is bound to one tree only.
 */
public final class FragmentUsePatternBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayoutCompat, so a layout with another root class fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView forgotPasswordTv;

  @NonNull
  public final PatternLockerView patternLockerView;

  @NonNull
  public final MaterialTextView useFingerprintTv;

  @NonNull
  public final MaterialTextView usePatternTipTitleTv;

  /**
   * Stores its arguments without null checks; only bind ensures that all four exist.
   */
  public FragmentUsePatternBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView forgotPasswordTv, @NonNull PatternLockerView patternLockerView,
      @NonNull MaterialTextView useFingerprintTv, @NonNull MaterialTextView usePatternTipTitleTv) {
    this.rootView = rootView;
    this.forgotPasswordTv = forgotPasswordTv;
    this.patternLockerView = patternLockerView;
    this.useFingerprintTv = useFingerprintTv;
    this.usePatternTipTitleTv = usePatternTipTitleTv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsePatternBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no LayoutParams from the root's size attributes and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsePatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to create LayoutParams; passing false keeps the layout root as the
    // returned view.
    View root = inflater.inflate(R.layout.fragment_use_pattern, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsePatternBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // id is reassigned before each lookup. So if forgot_password_tv resolves but
    // pattern_locker_view does not, the break leaves R.id.pattern_locker_view for the message.
    missingId: {
      id = R.id.forgot_password_tv;
      MaterialTextView forgotPasswordTv = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTv == null) {
        break missingId;
      }

      id = R.id.pattern_locker_view;
      PatternLockerView patternLockerView = ViewBindings.findChildViewById(rootView, id);
      if (patternLockerView == null) {
        break missingId;
      }

      id = R.id.use_fingerprint_tv;
      MaterialTextView useFingerprintTv = ViewBindings.findChildViewById(rootView, id);
      if (useFingerprintTv == null) {
        break missingId;
      }

      id = R.id.use_pattern_tip_title_tv;
      MaterialTextView usePatternTipTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (usePatternTipTitleTv == null) {
        break missingId;
      }

      return new FragmentUsePatternBinding((LinearLayoutCompat) rootView, forgotPasswordTv,
          patternLockerView, useFingerprintTv, usePatternTipTitleTv);
    }
    // Turns the id into its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
