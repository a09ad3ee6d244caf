/*
 * Binds the notes-encryption screen: a toolbar with a back card and title, a navigation host
 * container and two bottom ad FrameLayouts. The inflate overloads inflate
 * activity_notes_encryption and pass the result to bind. bind resolves each child by id in a fixed
 * order and throws at the first one that is absent. The root itself is exposed twice, as rootView
 * and as containerLayout.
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

public final class ActivityNotesEncryptionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adBottomEmptyLayout;

  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final MaterialCardView backLayout;

  /**
   * Always the same object as rootView, because bind fills it by casting the root rather than by a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final FragmentContainerView notesEncryptionRegisterNavHostFragment;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final MaterialTextView toolbarTitleTv;

  /**
   * Takes the views without validation. Callers building it directly must keep containerLayout and
   * rootView consistent themselves.
   */
  public ActivityNotesEncryptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adBottomEmptyLayout, @NonNull FrameLayout adBottomLayout,
      @NonNull MaterialCardView backLayout, @NonNull ConstraintLayout containerLayout,
      @NonNull FragmentContainerView notesEncryptionRegisterNavHostFragment,
      @NonNull ConstraintLayout toolbarLayout, @NonNull MaterialTextView toolbarTitleTv) {
    this.rootView = rootView;
    this.adBottomEmptyLayout = adBottomEmptyLayout;
    this.adBottomLayout = adBottomLayout;
    this.backLayout = backLayout;
    this.containerLayout = containerLayout;
    this.notesEncryptionRegisterNavHostFragment = notesEncryptionRegisterNavHostFragment;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTitleTv = toolbarTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotesEncryptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent. The result is detached and carries no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotesEncryptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not allowed to attach, so attachment happens only through the addView below.
    // A true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_notes_encryption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotesEncryptionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Children are checked in this order, so only the earliest absent one is reported. For
      // example, with both ad_bottom_layout and toolbar_title_tv missing, the message names
      // ad_bottom_layout.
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

      // No lookup happens here, so this step can never cause the missing-view error. If the root
      // is not a ConstraintLayout, the cast throws ClassCastException before the nav host check
      // runs.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.notes_encryption_register_nav_host_fragment;
      FragmentContainerView notesEncryptionRegisterNavHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (notesEncryptionRegisterNavHostFragment == null) {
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

      // Reached only when every lookup returned non-null, which is what lets all fields be
      // declared @NonNull.
      return new ActivityNotesEncryptionBinding((ConstraintLayout) rootView, adBottomEmptyLayout,
          adBottomLayout, backLayout, containerLayout, notesEncryptionRegisterNavHostFragment,
          toolbarLayout, toolbarTitleTv);
    }
    // id still holds the value from the failed step, because each step assigns it before
    // searching. getResourceName converts it to the package-qualified entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
