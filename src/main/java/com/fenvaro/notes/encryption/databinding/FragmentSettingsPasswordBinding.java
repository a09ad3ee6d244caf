/*
 * Gives typed access to the seven required children of the fragment_settings_password layout:
 * change cards, a menu container, and two choice cards, each with a checkbox image. Callers
 * inflate through inflate, which delegates to bind, or call bind on a tree they already have. bind
 * checks every child in declaration order and returns a holder only if none is missing. It never
 * partially fills a holder; any gap ends in an exception naming the first absent id.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Fields are final and public, set once from one view tree; a fresh tree needs a fresh binding.
 */
public final class FragmentSettingsPasswordBinding implements ViewBinding {
  /**
   * bind casts the incoming view to NestedScrollView, so the layout's top element must be that
   * class or binding fails with ClassCastException.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView changeEmailLayout;

  @NonNull
  public final LinearLayoutCompat changeMenuLayout;

  @NonNull
  public final MaterialCardView changePasswordLayout;

  /**
   * The image view reference only; which image shows as checked is set elsewhere, not during
   * binding.
   */
  @NonNull
  public final AppCompatImageView patternCheckboxIv;

  @NonNull
  public final MaterialCardView patternPasswordLayout;

  @NonNull
  public final AppCompatImageView pinCheckboxIv;

  @NonNull
  public final MaterialCardView pinPasswordLayout;

  public FragmentSettingsPasswordBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView changeEmailLayout, @NonNull LinearLayoutCompat changeMenuLayout,
      @NonNull MaterialCardView changePasswordLayout,
      @NonNull AppCompatImageView patternCheckboxIv,
      @NonNull MaterialCardView patternPasswordLayout, @NonNull AppCompatImageView pinCheckboxIv,
      @NonNull MaterialCardView pinPasswordLayout) {
    this.rootView = rootView;
    this.changeEmailLayout = changeEmailLayout;
    this.changeMenuLayout = changeMenuLayout;
    this.changePasswordLayout = changePasswordLayout;
    this.patternCheckboxIv = patternCheckboxIv;
    this.patternPasswordLayout = patternPasswordLayout;
    this.pinCheckboxIv = pinCheckboxIv;
    this.pinPasswordLayout = pinPasswordLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without LayoutParams from its size attributes and
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes LayoutParams, but false keeps the inflater from attaching, so inflate
    // returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_settings_password, parent, false);
    if (attachToParent) {
      // Attachment is optional and needs a non-null parent, since addView is called on it without
      // a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPasswordBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // The label lets any failed lookup jump straight to the error path. Because id is reassigned
    // before each search, a layout that has change_email_layout and change_menu_layout but lacks
    // change_password_layout reports R.id.change_password_layout.
    missingId: {
      id = R.id.change_email_layout;
      MaterialCardView changeEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailLayout == null) {
        break missingId;
      }

      id = R.id.change_menu_layout;
      LinearLayoutCompat changeMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeMenuLayout == null) {
        break missingId;
      }

      id = R.id.change_password_layout;
      MaterialCardView changePasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordLayout == null) {
        break missingId;
      }

      id = R.id.pattern_checkbox_iv;
      AppCompatImageView patternCheckboxIv = ViewBindings.findChildViewById(rootView, id);
      if (patternCheckboxIv == null) {
        break missingId;
      }

      id = R.id.pattern_password_layout;
      MaterialCardView patternPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (patternPasswordLayout == null) {
        break missingId;
      }

      id = R.id.pin_checkbox_iv;
      AppCompatImageView pinCheckboxIv = ViewBindings.findChildViewById(rootView, id);
      if (pinCheckboxIv == null) {
        break missingId;
      }

      id = R.id.pin_password_layout;
      MaterialCardView pinPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinPasswordLayout == null) {
        break missingId;
      }

      return new FragmentSettingsPasswordBinding((NestedScrollView) rootView, changeEmailLayout,
          changeMenuLayout, changePasswordLayout, patternCheckboxIv, patternPasswordLayout, pinCheckboxIv,
          pinPasswordLayout);
    }
    // Resolves the id to its package:id/entry resource name, for example ending in
    // id/change_password_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException regardless of which child is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
