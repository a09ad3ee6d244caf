/*
 * Gives typed access to the dialog_note_edit_text resource, whose one named child is exposed as
 * the EditCustom field nameEt. A caller builds the binding by inflating the layout through a
 * static inflate overload, or by wrapping an already inflated tree with bind. Each overload
 * without a component passes null to the deprecated one with a component. That one calls
 * ViewDataBinding with this layout id and returns the concrete subclass.
 */
package com.fenvaro.note2.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;
import com.fenvaro.note2.common.weight.EditCustom;

public abstract class DialogNoteEditTextBinding extends ViewDataBinding {
  /**
   * Filled by the subclass from the view mapped for the name_et id, and final after construction.
   */
  @NonNull
  public final EditCustom nameEt;

  public DialogNoteEditTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditCustom nameEt) {
    // The base class is set up with root and component before the field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.nameEt = nameEt;
  }

  @NonNull
  public static DialogNoteEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    // Passes a null component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static DialogNoteEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is null, attachToRoot is ignored and the root view is returned unattached.
    return ViewDataBinding.<DialogNoteEditTextBinding>inflateInternal(inflater, R.layout.dialog_note_edit_text, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNoteEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static DialogNoteEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always uses no parent and no attachment, so the caller places the returned root itself.
    return ViewDataBinding.<DialogNoteEditTextBinding>inflateInternal(inflater, R.layout.dialog_note_edit_text, null, false, component);
  }

  @NonNull
  public static DialogNoteEditTextBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static DialogNoteEditTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if view is the root of a dialog_note_edit_text tree.
    return (DialogNoteEditTextBinding)bind(component, view, R.layout.dialog_note_edit_text);
  }
}
