/*
 * Gives typed access to a theme-choice dialog's radio group and its three radio buttons. The two
 * bind methods attach this binding to an existing view; the one-argument form delegates to the
 * two-argument form with a null component.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.R;
import com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton;

public abstract class DialogThemeBinding extends ViewDataBinding {
  @NonNull
  public final SkinCompatRadioButton blackRb;

  @NonNull
  public final SkinCompatRadioButton followSystemRb;

  @NonNull
  public final RadioGroup rbLayout;

  @NonNull
  public final SkinCompatRadioButton whiteRb;

  /**
   * Parameters follow the alphabetical order of the field names, and a subclass must match it
   * exactly because three of them share the SkinCompatRadioButton type.
   */
  public DialogThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SkinCompatRadioButton blackRb, SkinCompatRadioButton followSystemRb, RadioGroup rbLayout,
      SkinCompatRadioButton whiteRb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blackRb = blackRb;
    this.followSystemRb = followSystemRb;
    this.rbLayout = rbLayout;
    this.whiteRb = whiteRb;
  }

  public static DialogThemeBinding bind(@NonNull View view) {
    // The returned default component is not used; the call below passes null.
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  public static DialogThemeBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks the base class for the binding of this view under R.layout.dialog_theme, and the cast
    // assumes the result is a DialogThemeBinding.
    return (DialogThemeBinding)ViewDataBinding.bind(component, view, R.layout.dialog_theme);
  }
}
