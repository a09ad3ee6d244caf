/*
 * Maps the fragment_set_password layout onto typed final fields, so callers can reach its views
 * without looking them up again. Both inflate methods end in bind, and a caller can also pass an
 * already inflated root to bind directly. bind finds each of the eight required children in a
 * fixed order and builds the holder only when all are present. Otherwise it throws, naming the
 * first missing id.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Every field points into the single view tree handed to bind, so an instance belongs to that tree
 * and has to be rebuilt for a new inflation.
 */
public final class FragmentSetPasswordBinding implements ViewBinding {
  /**
   * Also returned by getRoot; bind casts the passed view to ConstraintLayout, so a root of another
   * class fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomMenuLayout;

  @NonNull
  public final MaterialCardView fingerprintLayout;

  @NonNull
  public final MaterialTextView fingerprintTv;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final MaterialCardView patternLayout;

  @NonNull
  public final MaterialTextView patternTv;

  @NonNull
  public final MaterialCardView pinLayout;

  @NonNull
  public final MaterialTextView pinTv;

  public FragmentSetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomMenuLayout, @NonNull MaterialCardView fingerprintLayout,
      @NonNull MaterialTextView fingerprintTv,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull MaterialCardView patternLayout, @NonNull MaterialTextView patternTv,
      @NonNull MaterialCardView pinLayout, @NonNull MaterialTextView pinTv) {
    this.rootView = rootView;
    this.bottomMenuLayout = bottomMenuLayout;
    this.fingerprintLayout = fingerprintLayout;
    this.fingerprintTv = fingerprintTv;
    this.fragmentContainerView = fragmentContainerView;
    this.patternLayout = patternLayout;
    this.patternTv = patternTv;
    this.pinLayout = pinLayout;
    this.pinTv = pinTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_width and layout_height produce no LayoutParams and
    // the result stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's LayoutParams suit that container. Attaching is left false
    // here so that inflate returns the layout's root and not the parent.
    View root = inflater.inflate(R.layout.fragment_set_password, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPasswordBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below. For example, if
    // bottom_menu_layout and fingerprint_layout are found but fingerprint_tv is not, id still
    // holds R.id.fingerprint_tv at the break.
    missingId: {
      id = R.id.bottom_menu_layout;
      ConstraintLayout bottomMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenuLayout == null) {
        break missingId;
      }

      id = R.id.fingerprint_layout;
      MaterialCardView fingerprintLayout = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintLayout == null) {
        break missingId;
      }

      id = R.id.fingerprint_tv;
      MaterialTextView fingerprintTv = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintTv == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.pattern_layout;
      MaterialCardView patternLayout = ViewBindings.findChildViewById(rootView, id);
      if (patternLayout == null) {
        break missingId;
      }

      id = R.id.pattern_tv;
      MaterialTextView patternTv = ViewBindings.findChildViewById(rootView, id);
      if (patternTv == null) {
        break missingId;
      }

      id = R.id.pin_layout;
      MaterialCardView pinLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout == null) {
        break missingId;
      }

      id = R.id.pin_tv;
      MaterialTextView pinTv = ViewBindings.findChildViewById(rootView, id);
      if (pinTv == null) {
        break missingId;
      }

      return new FragmentSetPasswordBinding((ConstraintLayout) rootView, bottomMenuLayout,
          fingerprintLayout, fingerprintTv, fragmentContainerView, patternLayout, patternTv,
          pinLayout, pinTv);
    }
    // getResourceName returns the full package:id/entry form, here ending in id/fingerprint_tv,
    // and throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException even though nothing was dereferenced, so
    // callers catching it must expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
