/*
 * Holds typed references to the views of the settings screen, so callers reach each row, switch
 * and text view through a field instead of looking it up by id. A subclass finds the views and
 * hands them to the single constructor. The constructor stores each one in a final field, so a
 * binding stays tied to the one view tree it was built from.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

/**
 * Abstract, so only a subclass that has already located the views can create an instance; callers
 * hold this type and never depend on how the views were found.
 */
public abstract class ActivitySettingsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final AppCompatTextView appVersionTv;

  /**
   * The five autoLocation fields (icon, container, switch, title and tips text) are separate views
   * that a caller updates one by one.
   */
  @NonNull
  public final CoSkinCompatImageView autoLocationIv;

  @NonNull
  public final CoSkinConstraintLayout autoLocationLayout;

  @NonNull
  public final SwitchCompat autoLocationSwitch;

  @NonNull
  public final AppCompatTextView autoLocationTipsTv;

  @NonNull
  public final CoSkinCompatTextView autoLocationTitleTv;

  @NonNull
  public final CoSkinCompatLinearLayout checkForUpdateLayout;

  @NonNull
  public final CoSkinCompatLinearLayout feedbackLayout;

  @NonNull
  public final CoSkinCompatLinearLayout passwordLayout;

  @NonNull
  public final CoSkinCompatLinearLayout privacyLayout;

  @NonNull
  public final CoSkinCompatLinearLayout rateLayout;

  @NonNull
  public final CoSkinCompatLinearLayout shareLayout;

  @NonNull
  public final CoSkinCompatLinearLayout textSizeLayout;

  @NonNull
  public final CoSkinCompatLinearLayout themeLayout;

  @NonNull
  public final CoSkinMaterialToolbar toolbar;

  /**
   * Parameters after _localFieldCount follow the field names in alphabetical order, not screen
   * order. A subclass must pass each view in exactly that position, because swapping two of the
   * same type, such as feedbackLayout and passwordLayout, compiles but wires the wrong view into
   * the field.
   */
  public ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adBottomLayout, AppCompatTextView appVersionTv,
      CoSkinCompatImageView autoLocationIv, CoSkinConstraintLayout autoLocationLayout,
      SwitchCompat autoLocationSwitch, AppCompatTextView autoLocationTipsTv,
      CoSkinCompatTextView autoLocationTitleTv, CoSkinCompatLinearLayout checkForUpdateLayout,
      CoSkinCompatLinearLayout feedbackLayout, CoSkinCompatLinearLayout passwordLayout,
      CoSkinCompatLinearLayout privacyLayout, CoSkinCompatLinearLayout rateLayout,
      CoSkinCompatLinearLayout shareLayout, CoSkinCompatLinearLayout textSizeLayout,
      CoSkinCompatLinearLayout themeLayout, CoSkinMaterialToolbar toolbar) {
    // Java requires the base constructor to run first; _localFieldCount tells it how many
    // observable fields to track, and the settings subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.adBottomLayout = adBottomLayout;
    this.appVersionTv = appVersionTv;
    this.autoLocationIv = autoLocationIv;
    this.autoLocationLayout = autoLocationLayout;
    this.autoLocationSwitch = autoLocationSwitch;
    this.autoLocationTipsTv = autoLocationTipsTv;
    this.autoLocationTitleTv = autoLocationTitleTv;
    this.checkForUpdateLayout = checkForUpdateLayout;
    this.feedbackLayout = feedbackLayout;
    this.passwordLayout = passwordLayout;
    this.privacyLayout = privacyLayout;
    this.rateLayout = rateLayout;
    this.shareLayout = shareLayout;
    this.textSizeLayout = textSizeLayout;
    this.themeLayout = themeLayout;
    this.toolbar = toolbar;
  }
}
