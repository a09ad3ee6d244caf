/*
 * Holds typed references to a dialog's appCompatTextView, its viewPager2, the preIv and nextIv
 * image views and the guideIndicatorLayout row. The fields are final and set once by the
 * constructor, using views the subclass finds in the inflated layout.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class DialogAddWidgetTipBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final LinearLayoutCompat guideIndicatorLayout;

  @NonNull
  public final AppCompatImageView nextIv;

  @NonNull
  public final AppCompatImageView preIv;

  @NonNull
  public final ViewPager2 viewPager2;

  /**
   * Parameters are in alphabetical field order, so nextIv comes before preIv. Both are
   * AppCompatImageView, so swapping them at a call site still compiles.
   */
  public DialogAddWidgetTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull AppCompatTextView appCompatTextView,
      @NonNull LinearLayoutCompat guideIndicatorLayout, @NonNull AppCompatImageView nextIv,
      @NonNull AppCompatImageView preIv, @NonNull ViewPager2 viewPager2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatTextView = appCompatTextView;
    this.guideIndicatorLayout = guideIndicatorLayout;
    this.nextIv = nextIv;
    this.preIv = preIv;
    this.viewPager2 = viewPager2;
  }
}
