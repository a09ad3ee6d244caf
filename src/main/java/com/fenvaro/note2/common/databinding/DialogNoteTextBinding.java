/*
 * Gives typed access to the dialog_note_text resource, whose one named child is a
 * SkinCompatTextView exposed as contentTv. The static inflate overloads create the view tree from
 * the layout id, while bind wraps a tree already inflated elsewhere. Each overload without a
 * component forwards null to the deprecated overload that takes one. That overload calls
 * ViewDataBinding and casts the concrete subclass it gets back.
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
import com.fenvaro.tools.skin.compat.core.SkinCompatTextView;

public abstract class DialogNoteTextBinding extends ViewDataBinding {
  /**
   * Set in the constructor from the view the subclass mapped for content_tv.
   */
  @NonNull
  public final SkinCompatTextView contentTv;

  public DialogNoteTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SkinCompatTextView contentTv) {
    // The base constructor runs before the field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentTv = contentTv;
  }

  @NonNull
  public static DialogNoteTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    // Forwards with a null component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static DialogNoteTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If root is null, attachToRoot has no parent to use and the returned root view is unattached.
    return ViewDataBinding.<DialogNoteTextBinding>inflateInternal(inflater, R.layout.dialog_note_text, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNoteTextBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static DialogNoteTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached from any parent, leaving placement of the root view to the caller.
    return ViewDataBinding.<DialogNoteTextBinding>inflateInternal(inflater, R.layout.dialog_note_text, null, false, component);
  }

  @NonNull
  public static DialogNoteTextBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static DialogNoteTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a dialog_note_text tree.
    return (DialogNoteTextBinding)bind(component, view, R.layout.dialog_note_text);
  }
}
