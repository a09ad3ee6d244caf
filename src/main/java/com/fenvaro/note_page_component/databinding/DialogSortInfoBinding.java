/*
 * Abstract binding for the sort info dialog that holds, as final fields, three skinned check boxes
 * and a radio group with linear and grid radio buttons. Callers read these views directly instead
 * of searching by id, and the subclass resolves them before calling this constructor.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatCheckBox;

public abstract class DialogSortInfoBinding extends ViewDataBinding {
  @NonNull
  public final CoSkinCompatCheckBox noteAttachmentCb;

  @NonNull
  public final CoSkinCompatCheckBox noteCategoryCb;

  @NonNull
  public final CoSkinCompatCheckBox noteContentCb;

  @NonNull
  public final RadioGroup noteLayoutManagerLayout;

  @NonNull
  public final SkinCompatRadioButton noteShowGrid;

  @NonNull
  public final SkinCompatRadioButton noteShowLinearRb;

  /**
   * Views are taken in field order and stored as given, and the local field count goes straight to
   * ViewDataBinding.
   */
  public DialogSortInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinCompatCheckBox noteAttachmentCb, CoSkinCompatCheckBox noteCategoryCb,
      CoSkinCompatCheckBox noteContentCb, RadioGroup noteLayoutManagerLayout,
      SkinCompatRadioButton noteShowGrid, SkinCompatRadioButton noteShowLinearRb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteAttachmentCb = noteAttachmentCb;
    this.noteCategoryCb = noteCategoryCb;
    this.noteContentCb = noteContentCb;
    this.noteLayoutManagerLayout = noteLayoutManagerLayout;
    this.noteShowGrid = noteShowGrid;
    this.noteShowLinearRb = noteShowLinearRb;
  }
}
