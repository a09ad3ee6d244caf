/*
 * Gives typed access to the views of the dialog_base_bottom_layout resource, whose one named child
 * is exposed as the FrameLayout containerLayout. A caller either inflates the layout through a
 * static inflate overload or wraps an already inflated tree with bind. Each overload that takes no
 * component passes null on to the one that does. Every path ends in the ViewDataBinding helpers
 * with this layout id, and the object returned is the concrete subclass for the layout, cast to
 * this type.
 */
package com.fenvaro.note2.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public abstract class DialogBaseBottomLayoutBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never reassigned; the subclass passes the view it mapped for
   * the container_layout id.
   */
  @NonNull
  public final FrameLayout containerLayout;

  public DialogBaseBottomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerLayout) {
    // The base constructor must run first, so the field is assigned only after the root and
    // component are registered.
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
  }

  @NonNull
  public static DialogBaseBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    // Passes a null component, so this call and the four-argument one with null build the same
    // binding.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static DialogBaseBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a null root, attachToRoot has no parent to attach to, and the returned root view stands
    // alone until the caller adds it somewhere.
    return ViewDataBinding.<DialogBaseBottomLayoutBinding>inflateInternal(inflater, R.layout.dialog_base_bottom_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogBaseBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static DialogBaseBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent and without attaching. The root's layout attributes are
    // therefore not turned into parent layout params, and the caller must add the view itself.
    return ViewDataBinding.<DialogBaseBottomLayoutBinding>inflateInternal(inflater, R.layout.dialog_base_bottom_layout, null, false, component);
  }

  @NonNull
  public static DialogBaseBottomLayoutBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static DialogBaseBottomLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a dialog_base_bottom_layout tree, because the
    // base bind is asked for the binding of exactly that layout id.
    return (DialogBaseBottomLayoutBinding)bind(component, view, R.layout.dialog_base_bottom_layout);
  }
}
