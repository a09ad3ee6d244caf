/*
 * Gives typed access to the theme selector screen's toolbar, its theme list RecyclerView and the
 * adBottomLayout FrameLayout. The fields are final and set once by the constructor, which the
 * subclass calls with views found in the inflated layout.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public abstract class ActivityWidgetNoteThemeSelectorBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final RecyclerView themeListView;

  @NonNull
  public final CoSkinMaterialToolbar toolbar;

  public ActivityWidgetNoteThemeSelectorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull FrameLayout adBottomLayout,
      @NonNull RecyclerView themeListView, @NonNull CoSkinMaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adBottomLayout = adBottomLayout;
    this.themeListView = themeListView;
    this.toolbar = toolbar;
  }
}
