/*
 * Gives typed access to the seven views of the dialog_base_layout resource. These are the root
 * CoSkinConstraintLayout, a title text view, a FrameLayout container, a plain View, and three text
 * views named left, negative and positive. The static inflate overloads create the tree from the
 * layout id, while bind wraps a tree that already exists. Each overload without a component passes
 * null to the deprecated form that takes one, and every path returns the concrete subclass cast to
 * this type.
 */
package com.fenvaro.note2.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;

public abstract class DialogBaseLayoutBinding extends ViewDataBinding {
  /**
   * Mapped from the container_fl id.
   */
  @NonNull
  public final FrameLayout containerFl;

  /**
   * The root of the layout, which the subclass takes from slot 0 of its mapping array instead of
   * looking it up by id.
   */
  @NonNull
  public final CoSkinConstraintLayout dialogContainerLayout;

  /**
   * leftTv and positiveTv are plain AppCompatTextViews, while negativeTv and titleTv use the
   * CoSkin type. Changing a view's type in the layout therefore means changing both the field and
   * the cast in the subclass.
   */
  @NonNull
  public final AppCompatTextView leftTv;

  @NonNull
  public final CoSkinCompatTextView negativeTv;

  @NonNull
  public final AppCompatTextView positiveTv;

  @NonNull
  public final CoSkinCompatTextView titleTv;

  /**
   * Holds the view whose id is also named view, typed only as View.
   */
  @NonNull
  public final View view;

  public DialogBaseLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerFl, CoSkinConstraintLayout dialogContainerLayout,
      AppCompatTextView leftTv, CoSkinCompatTextView negativeTv, AppCompatTextView positiveTv,
      CoSkinCompatTextView titleTv, View view) {
    // Field order here follows the parameter list, not the slot order; the subclass reorders slots
    // to match, for example containerFl from slot 2 and titleTv from slot 1.
    super(_bindingComponent, _root, _localFieldCount);
    this.containerFl = containerFl;
    this.dialogContainerLayout = dialogContainerLayout;
    this.leftTv = leftTv;
    this.negativeTv = negativeTv;
    this.positiveTv = positiveTv;
    this.titleTv = titleTv;
    this.view = view;
  }

  @NonNull
  public static DialogBaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    // Delegates with a null component.
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  @NonNull
  public static DialogBaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If root is null, attachToRoot has no effect and the caller must add the returned root view
    // itself.
    return ViewDataBinding.<DialogBaseLayoutBinding>inflateInternal(inflater, R.layout.dialog_base_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogBaseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static DialogBaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent and without attaching.
    return ViewDataBinding.<DialogBaseLayoutBinding>inflateInternal(inflater, R.layout.dialog_base_layout, null, false, component);
  }

  @NonNull
  public static DialogBaseLayoutBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  @NonNull
  public static DialogBaseLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only when view is the root of a dialog_base_layout tree.
    return (DialogBaseLayoutBinding)bind(component, view, R.layout.dialog_base_layout);
  }
}
