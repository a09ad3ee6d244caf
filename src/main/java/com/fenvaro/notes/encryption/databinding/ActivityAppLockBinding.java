/*
 * Holds typed references to the app-lock screen's views: the root ConstraintLayout, two bottom ad
 * FrameLayouts and the fragment container. Both inflate overloads lead to bind. bind looks up each
 * required child by id and either builds the binding or throws an error naming the first missing
 * id, so a caller gets every view or none.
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

public final class ActivityAppLockBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adBottomEmptyLayout;

  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * Stores the views exactly as passed and checks nothing, so only bind guarantees that each one
   * came from the same inflated tree.
   */
  public ActivityAppLockBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adBottomEmptyLayout, @NonNull FrameLayout adBottomLayout,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.adBottomEmptyLayout = adBottomEmptyLayout;
    this.adBottomLayout = adBottomLayout;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only for layout parameters, and the explicit
    // addView below attaches it on request. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_app_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppLockBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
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

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // The root is cast only after all three children are found. A root of another type therefore
      // fails here with a ClassCastException, not with the missing-view error.
      return new ActivityAppLockBinding((ConstraintLayout) rootView, adBottomEmptyLayout,
          adBottomLayout, fragmentContainerView);
    }
    // Turns the numeric id of the first failed lookup into its resource name so the message is
    // readable. For example, if only the ad_bottom_layout lookup returned null, that entry is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
