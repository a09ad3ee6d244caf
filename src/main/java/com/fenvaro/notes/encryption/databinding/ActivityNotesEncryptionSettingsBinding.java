/*
 * Binds the encryption-settings screen: a toolbar with back card and title, a navigation host
 * container and two bottom ad FrameLayouts under a root ConstraintLayout. inflate creates the tree
 * from activity_notes_encryption_settings and hands it to bind. bind finds each child by id and
 * builds the binding only when all are present. Otherwise it throws, naming the first id it could
 * not find.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ActivityNotesEncryptionSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adBottomEmptyLayout;

  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final MaterialCardView backLayout;

  @NonNull
  public final FragmentContainerView encryptionSettingsNavHostFragment;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final MaterialTextView toolbarTitleTv;

  /**
   * Assigns the views unchecked. Use bind when the views must be verified to exist.
   */
  public ActivityNotesEncryptionSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adBottomEmptyLayout, @NonNull FrameLayout adBottomLayout,
      @NonNull MaterialCardView backLayout,
      @NonNull FragmentContainerView encryptionSettingsNavHostFragment,
      @NonNull ConstraintLayout toolbarLayout, @NonNull MaterialTextView toolbarTitleTv) {
    this.rootView = rootView;
    this.adBottomEmptyLayout = adBottomEmptyLayout;
    this.adBottomLayout = adBottomLayout;
    this.backLayout = backLayout;
    this.encryptionSettingsNavHostFragment = encryptionSettingsNavHostFragment;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTitleTv = toolbarTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotesEncryptionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the root free for the caller, for
    // example for setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotesEncryptionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the parent's layout
    // parameters applied while leaving attachment up to the flag.
    View root = inflater.inflate(R.layout.activity_notes_encryption_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotesEncryptionSettingsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Each step sets id before searching. If this lookup returns null, the error below reports
      // ad_bottom_empty_layout even when later views are also missing.
      id = R.id.ad_bottom_empty_layout;
      FrameLayout adBottomEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (adBottomEmptyLayout == null) {
        break missingId;
      }

      id = R.id.ad_bottom_layout;
      FrameLayout adBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (adBottomLayout == null) {
        break missingId;
      }

      id = R.id.back_layout;
      MaterialCardView backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.encryption_settings_nav_host_fragment;
      FragmentContainerView encryptionSettingsNavHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (encryptionSettingsNavHostFragment == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title_tv;
      MaterialTextView toolbarTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTv == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed. A non-ConstraintLayout root with all
      // children present therefore ends in ClassCastException.
      return new ActivityNotesEncryptionSettingsBinding((ConstraintLayout) rootView,
          adBottomEmptyLayout, adBottomLayout, backLayout, encryptionSettingsNavHostFragment,
          toolbarLayout, toolbarTitleTv);
    }
    // Builds the message from the resource name of the id that failed, turning an opaque integer
    // into the layout's id entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
