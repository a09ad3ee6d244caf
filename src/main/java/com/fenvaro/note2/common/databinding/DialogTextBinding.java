/*
 * Holds typed references to the title and content text views of the dialog_text layout. It offers
 * static methods that either inflate that layout or attach to a view already inflated from it.
 * Every overload ends in the library's inflateInternal or bind with R.layout.dialog_text, so the
 * returned object always matches that layout.
 */
package com.fenvaro.note2.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public abstract class DialogTextBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView contentTv;

  @NonNull
  public final AppCompatTextView titleTv;

  /**
   * Both views are non-null final references set once here; the subclass supplies them from the
   * view slots it maps.
   */
  public DialogTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView contentTv, AppCompatTextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentTv = contentTv;
    this.titleTv = titleTv;
  }

  @NonNull
  public static DialogTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is fetched but not used; null is what goes on as the component.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static DialogTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTextBinding>inflateInternal(inflater, R.layout.dialog_text, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTextBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static DialogTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout is inflated detached, as with attachToRoot false.
    return ViewDataBinding.<DialogTextBinding>inflateInternal(inflater, R.layout.dialog_text, null, false, component);
  }

  public static DialogTextBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  public static DialogTextBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogTextBinding)bind(component, view, R.layout.dialog_text);
  }
}
