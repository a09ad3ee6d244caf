/*
 * Gives typed access to the dialog_text_tip resource, which has two named CoSkinCompatTextView
 * children, contentTv and titleTv. A caller creates the binding through a static inflate overload
 * from the layout id, or wraps an existing tree with bind. Each overload without a component
 * passes null to the deprecated overload with one. That overload calls ViewDataBinding with this
 * layout id and returns the concrete subclass.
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
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class DialogTextTipBinding extends ViewDataBinding {
  /**
   * Comes from the content_tv view, which the subclass passes from slot 2.
   */
  @NonNull
  public final CoSkinCompatTextView contentTv;

  /**
   * Comes from the title_tv view, which the subclass passes from slot 1.
   */
  @NonNull
  public final CoSkinCompatTextView titleTv;

  public DialogTextTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinCompatTextView contentTv, CoSkinCompatTextView titleTv) {
    // The parameters are in field order, contentTv then titleTv, which is the reverse of their
    // slot order in the subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentTv = contentTv;
    this.titleTv = titleTv;
  }

  @NonNull
  public static DialogTextTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    // Passes a null component on.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static DialogTextTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a null root, attachToRoot is ignored and the root view comes back unattached.
    return ViewDataBinding.<DialogTextTipBinding>inflateInternal(inflater, R.layout.dialog_text_tip, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTextTipBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static DialogTextTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates without a parent and without attaching.
    return ViewDataBinding.<DialogTextTipBinding>inflateInternal(inflater, R.layout.dialog_text_tip, null, false, component);
  }

  @NonNull
  public static DialogTextTipBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static DialogTextTipBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a dialog_text_tip tree.
    return (DialogTextTipBinding)bind(component, view, R.layout.dialog_text_tip);
  }
}
