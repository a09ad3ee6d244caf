/*
 * Holds typed references to the views of the add-widget tip screen: four CoSkinCompatTextView
 * fields, a Guideline and a CoSkinMaterialToolbar, so callers reach them without looking views up.
 * The abstract class only stores what its subclass constructor hands over; finding the views in
 * the inflated tree happens in ActivityAddWidgetTipBindingImpl.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public abstract class ActivityAddWidgetTipBinding extends ViewDataBinding {
  @Nullable
  public final CoSkinCompatTextView appCompatTextView2;

  @NonNull
  public final CoSkinCompatTextView appCompatTextView3;

  @NonNull
  public final CoSkinCompatTextView appCompatTextView4;

  @NonNull
  public final CoSkinCompatTextView appCompatTextView5;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CoSkinMaterialToolbar toolbar;

  public ActivityAddWidgetTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @Nullable CoSkinCompatTextView appCompatTextView2,
      @NonNull CoSkinCompatTextView appCompatTextView3,
      @NonNull CoSkinCompatTextView appCompatTextView4,
      @NonNull CoSkinCompatTextView appCompatTextView5, @NonNull Guideline guideline,
      @NonNull CoSkinMaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatTextView2 = appCompatTextView2;
    this.appCompatTextView3 = appCompatTextView3;
    this.appCompatTextView4 = appCompatTextView4;
    this.appCompatTextView5 = appCompatTextView5;
    this.guideline = guideline;
    this.toolbar = toolbar;
  }
}
