/*
 * Holds a single text-view reference for the dialog_note_location layout and offers static bind
 * methods that wrap an inflated view of that layout in this type.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class DialogNoteLocationBinding extends ViewDataBinding {
  @NonNull
  public final CoSkinCompatTextView detailLocationDialogContent;

  public DialogNoteLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinCompatTextView detailLocationDialogContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailLocationDialogContent = detailLocationDialogContent;
  }

  public static DialogNoteLocationBinding bind(View view) {
    // This overload always passes a null component on to the two-argument bind.
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  public static DialogNoteLocationBinding bind(View view, @Nullable Object component) {
    // The cast holds only when the base bind returns a DialogNoteLocationBinding for this layout
    // id.
    return (DialogNoteLocationBinding)bind(component, view, R.layout.dialog_note_location);
  }
}
