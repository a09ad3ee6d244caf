/*
 * Holds final references to five views of a layout, typed as CoSkinCompat, AppCompat,
 * ConstraintLayout and FlexboxLayout widgets. DialogLabelSelectorBindingImpl finds the views and
 * hands them to the constructor in the order the fields are declared.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.google.android.flexbox.FlexboxLayout;

public abstract class DialogLabelSelectorBinding extends ViewDataBinding {
  @NonNull
  public final CoSkinCompatImageView addIv;

  @NonNull
  public final AppCompatImageView emptyIv;

  @NonNull
  public final ConstraintLayout fragmentSelectTagContent;

  @NonNull
  public final CoSkinCompatTextView selectTagCountTv;

  /**
   * FlexboxLayout comes from the Google flexbox library, so this binding ties its users to that
   * dependency.
   */
  @NonNull
  public final FlexboxLayout selectTagLayout;

  /**
   * Any change to this parameter list has to be matched in the Impl constructor, which passes
   * array slots by position.
   */
  public DialogLabelSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinCompatImageView addIv, AppCompatImageView emptyIv,
      ConstraintLayout fragmentSelectTagContent, CoSkinCompatTextView selectTagCountTv,
      FlexboxLayout selectTagLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addIv = addIv;
    this.emptyIv = emptyIv;
    this.fragmentSelectTagContent = fragmentSelectTagContent;
    this.selectTagCountTv = selectTagCountTv;
    this.selectTagLayout = selectTagLayout;
  }
}
