/*
 * Binds the fragment_settings_encryption layout, a scrolling list of cards with switches, to final
 * fields for its seven required children. inflate builds the tree and hands it to bind; bind can
 * also wrap a tree inflated elsewhere. Lookups run in declaration order, and the first absent id
 * aborts the whole binding with an exception naming it. Only references are collected; no switch
 * state is read or changed.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.google.android.material.card.MaterialCardView;

/**
 * An instance is tied to the one tree it was bound from; inflating again requires a new binding.
 */
public final class FragmentSettingsEncryptionBinding implements ViewBinding {
  /**
   * bind casts the root to NestedScrollView, so a layout whose top element is another class fails
   * with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView appLockLayout;

  /**
   * Only the reference is held; the checked state lives in the widget and is whatever the layout
   * or later code sets.
   */
  @NonNull
  public final SwitchCompat appLockSwitch;

  @NonNull
  public final MaterialCardView fingerprintUnlockLayout;

  @NonNull
  public final SwitchCompat fingerprintUnlockSwitch;

  @NonNull
  public final MaterialCardView noteEncryptionLayout;

  @NonNull
  public final SwitchCompat noteEncryptionSwitch;

  @NonNull
  public final MaterialCardView passwordUnlockLayout;

  public FragmentSettingsEncryptionBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView appLockLayout, @NonNull SwitchCompat appLockSwitch,
      @NonNull MaterialCardView fingerprintUnlockLayout,
      @NonNull SwitchCompat fingerprintUnlockSwitch,
      @NonNull MaterialCardView noteEncryptionLayout, @NonNull SwitchCompat noteEncryptionSwitch,
      @NonNull MaterialCardView passwordUnlockLayout) {
    this.rootView = rootView;
    this.appLockLayout = appLockLayout;
    this.appLockSwitch = appLockSwitch;
    this.fingerprintUnlockLayout = fingerprintUnlockLayout;
    this.fingerprintUnlockSwitch = fingerprintUnlockSwitch;
    this.noteEncryptionLayout = noteEncryptionLayout;
    this.noteEncryptionSwitch = noteEncryptionSwitch;
    this.passwordUnlockLayout = passwordUnlockLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsEncryptionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout size attributes yield no LayoutParams, and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsEncryptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as false to the inflater keeps the return value as the inflated root,
    // and the parent still supplies LayoutParams. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_settings_encryption, parent, false);
    if (attachToParent) {
      // Reached only when the caller asks for attachment; parent must be non-null here or addView
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsEncryptionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Each null lookup leaves this block early with id still set to the failed one. For example,
    // if app_lock_layout and app_lock_switch resolve but fingerprint_unlock_layout does not, id is
    // R.id.fingerprint_unlock_layout when the throw runs.
    missingId: {
      id = R.id.app_lock_layout;
      MaterialCardView appLockLayout = ViewBindings.findChildViewById(rootView, id);
      if (appLockLayout == null) {
        break missingId;
      }

      id = R.id.app_lock_switch;
      SwitchCompat appLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (appLockSwitch == null) {
        break missingId;
      }

      id = R.id.fingerprint_unlock_layout;
      MaterialCardView fingerprintUnlockLayout = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintUnlockLayout == null) {
        break missingId;
      }

      id = R.id.fingerprint_unlock_switch;
      SwitchCompat fingerprintUnlockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintUnlockSwitch == null) {
        break missingId;
      }

      id = R.id.note_encryption_layout;
      MaterialCardView noteEncryptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteEncryptionLayout == null) {
        break missingId;
      }

      id = R.id.note_encryption_switch;
      SwitchCompat noteEncryptionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noteEncryptionSwitch == null) {
        break missingId;
      }

      id = R.id.password_unlock_layout;
      MaterialCardView passwordUnlockLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordUnlockLayout == null) {
        break missingId;
      }

      return new FragmentSettingsEncryptionBinding((NestedScrollView) rootView, appLockLayout,
          appLockSwitch, fingerprintUnlockLayout, fingerprintUnlockSwitch, noteEncryptionLayout,
          noteEncryptionSwitch, passwordUnlockLayout);
    }
    // Converts the numeric id into its package:id/entry name so the message is readable, for
    // example ending in id/fingerprint_unlock_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, not a layout or state exception, so handlers must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
