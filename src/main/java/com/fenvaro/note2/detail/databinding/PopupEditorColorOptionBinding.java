/*
 * Provides typed access to the views of the colour popup. These are eight fixed text-colour icons,
 * tip icons for text and background colour, a RecyclerView of background colours, a
 * HorizontalScrollView, a close icon, a title text, two other image icons and two plain Views. All
 * fields are final and set once by the constructor, whose parameters follow alphabetical field
 * order. A subclass finds each view by id and passes it in the matching position; no inflate
 * helper exists here.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PopupEditorColorOptionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppCompatImageView appCompatImageView2;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatImageView colorCloseIv;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  /**
   * How many background-colour entries appear depends on this list's adapter. In contrast, the
   * text colours are the eight fixed icon fields below.
   */
  @NonNull
  public final RecyclerView textBgColorListView;

  @NonNull
  public final AppCompatImageView textBgColorTipIv;

  /**
   * textColor1Iv through textColor8Iv are eight separate fields. Adding a ninth text colour means
   * a new field, a new constructor parameter and a new slot in the subclass.
   */
  @NonNull
  public final AppCompatImageView textColor1Iv;

  @NonNull
  public final AppCompatImageView textColor2Iv;

  @NonNull
  public final AppCompatImageView textColor3Iv;

  @NonNull
  public final AppCompatImageView textColor4Iv;

  @NonNull
  public final AppCompatImageView textColor5Iv;

  @NonNull
  public final AppCompatImageView textColor6Iv;

  @NonNull
  public final AppCompatImageView textColor7Iv;

  @NonNull
  public final AppCompatImageView textColor8Iv;

  @NonNull
  public final AppCompatImageView textColorTipIv;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Receives eighteen views after the base arguments, in alphabetical order of field name. Fifteen
   * of them share the type AppCompatImageView, so a swapped pair still compiles but binds the
   * wrong icons.
   */
  public PopupEditorColorOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView appCompatImageView,
      AppCompatImageView appCompatImageView2, AppCompatTextView appCompatTextView,
      AppCompatImageView colorCloseIv, HorizontalScrollView horizontalScrollView,
      RecyclerView textBgColorListView, AppCompatImageView textBgColorTipIv,
      AppCompatImageView textColor1Iv, AppCompatImageView textColor2Iv,
      AppCompatImageView textColor3Iv, AppCompatImageView textColor4Iv,
      AppCompatImageView textColor5Iv, AppCompatImageView textColor6Iv,
      AppCompatImageView textColor7Iv, AppCompatImageView textColor8Iv,
      AppCompatImageView textColorTipIv, View view2, View view3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatImageView = appCompatImageView;
    this.appCompatImageView2 = appCompatImageView2;
    this.appCompatTextView = appCompatTextView;
    this.colorCloseIv = colorCloseIv;
    this.horizontalScrollView = horizontalScrollView;
    this.textBgColorListView = textBgColorListView;
    this.textBgColorTipIv = textBgColorTipIv;
    this.textColor1Iv = textColor1Iv;
    this.textColor2Iv = textColor2Iv;
    this.textColor3Iv = textColor3Iv;
    this.textColor4Iv = textColor4Iv;
    this.textColor5Iv = textColor5Iv;
    this.textColor6Iv = textColor6Iv;
    this.textColor7Iv = textColor7Iv;
    this.textColor8Iv = textColor8Iv;
    this.textColorTipIv = textColorTipIv;
    this.view2 = view2;
    this.view3 = view3;
  }
}
