/*
 * Binding for one theme list item, exposing its styleLayout container and the styleIv and checkIv
 * images as final fields filled by the subclass constructor.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ItemWidgetThemeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView checkIv;

  @NonNull
  public final AppCompatImageView styleIv;

  @NonNull
  public final RelativeLayout styleLayout;

  /**
   * checkIv comes first and styleLayout last, the reverse of the slot order in the id map.
   */
  public ItemWidgetThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull AppCompatImageView checkIv, @NonNull AppCompatImageView styleIv,
      @NonNull RelativeLayout styleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkIv = checkIv;
    this.styleIv = styleIv;
    this.styleLayout = styleLayout;
  }
}
