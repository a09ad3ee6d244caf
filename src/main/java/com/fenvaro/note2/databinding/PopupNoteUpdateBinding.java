/*
 * Abstract binding for the note-update popup: it holds the popup's single progress text view and
 * offers static bind methods that wrap an already inflated view.
 */
package com.fenvaro.note2.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.R;

public abstract class PopupNoteUpdateBinding extends ViewDataBinding {
  public final AppCompatTextView progressTv;

  public PopupNoteUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView progressTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressTv = progressTv;
  }

  public static PopupNoteUpdateBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static PopupNoteUpdateBinding bind(View view, Object component) {
    // Passes the popup_note_update layout id so the library builds the binding registered for that
    // layout; the one-argument form above passes the default component.
    return (PopupNoteUpdateBinding)bind(component, view, R.layout.popup_note_update);
  }
}
