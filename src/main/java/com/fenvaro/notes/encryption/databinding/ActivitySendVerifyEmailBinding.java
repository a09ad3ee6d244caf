/*
 * Binds the send-verification-email screen: a toolbar with back card and title, a navigation host
 * container for that flow and two bottom ad FrameLayouts. The inflate methods inflate
 * activity_send_verify_email and then call bind. bind requires every listed child and reports the
 * first absent one by its resource name. A successful result has every field non-null.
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

public final class ActivitySendVerifyEmailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adBottomEmptyLayout;

  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final MaterialCardView backLayout;

  @NonNull
  public final FragmentContainerView encryptionSendVerifyNavHostFragment;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final MaterialTextView toolbarTitleTv;

  /**
   * Copies the references without validation. Only bind checks that they come from the expected
   * layout.
   */
  public ActivitySendVerifyEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adBottomEmptyLayout, @NonNull FrameLayout adBottomLayout,
      @NonNull MaterialCardView backLayout,
      @NonNull FragmentContainerView encryptionSendVerifyNavHostFragment,
      @NonNull ConstraintLayout toolbarLayout, @NonNull MaterialTextView toolbarTitleTv) {
    this.rootView = rootView;
    this.adBottomEmptyLayout = adBottomEmptyLayout;
    this.adBottomLayout = adBottomLayout;
    this.backLayout = backLayout;
    this.encryptionSendVerifyNavHostFragment = encryptionSendVerifyNavHostFragment;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTitleTv = toolbarTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false, so the returned root has no
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendVerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, because attach is false. addView runs only when requested,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_send_verify_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendVerifyEmailBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Each required child is searched for under the root in sequence. The id variable records
      // the step reached, so a break carries that step's id to the error.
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

      // This id differs from the other screens' nav host ids, so this binding rejects a root
      // inflated from another of these activity layouts.
      id = R.id.encryption_send_verify_nav_host_fragment;
      FragmentContainerView encryptionSendVerifyNavHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (encryptionSendVerifyNavHostFragment == null) {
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

      // The root is cast to ConstraintLayout only here, after all lookups passed. A root of
      // another type gives ClassCastException instead of the missing-view message.
      return new ActivitySendVerifyEmailBinding((ConstraintLayout) rootView, adBottomEmptyLayout,
          adBottomLayout, backLayout, encryptionSendVerifyNavHostFragment, toolbarLayout,
          toolbarTitleTv);
    }
    // Resolves the failing id to its resource name and throws NullPointerException. For example,
    // with toolbar_title_tv absent, the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
