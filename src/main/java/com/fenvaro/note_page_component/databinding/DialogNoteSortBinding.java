/*
 * Abstract binding for the note sort dialog that exposes its radio group and four skinned radio
 * buttons as final fields. The subclass resolves each view from the mapped tree and passes them
 * in, together with the component, root and local field count that ViewDataBinding receives.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton;

public abstract class DialogNoteSortBinding extends ViewDataBinding {
  @NonNull
  public final SkinCompatRadioButton createTimeRb;

  @NonNull
  public final RadioGroup noteSortLayout;

  @NonNull
  public final SkinCompatRadioButton remindTimeRb;

  @NonNull
  public final SkinCompatRadioButton titleRb;

  @NonNull
  public final SkinCompatRadioButton updateTimeRb;

  /**
   * Views are stored as received, with no null check.
   */
  public DialogNoteSortBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SkinCompatRadioButton createTimeRb, RadioGroup noteSortLayout,
      SkinCompatRadioButton remindTimeRb, SkinCompatRadioButton titleRb,
      SkinCompatRadioButton updateTimeRb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createTimeRb = createTimeRb;
    this.noteSortLayout = noteSortLayout;
    this.remindTimeRb = remindTimeRb;
    this.titleRb = titleRb;
    this.updateTimeRb = updateTimeRb;
  }
}
