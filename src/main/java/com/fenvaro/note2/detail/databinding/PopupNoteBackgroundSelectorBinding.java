/*
 * Abstract binding type for the background-selector popup. It holds final references to the close
 * icon, the colour tab strip, its view pager, the root container and a navigation frame, and the
 * concrete subclass's constructor fills them once. The static bind methods attach a binding to a
 * view that has already been inflated from this layout.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.note2.detail.R;
import com.fenvaro.tools.tabs.TabLayout;

public abstract class PopupNoteBackgroundSelectorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final TabLayout colorTabLayout;

  @NonNull
  public final ViewPager2 colorViewpager;

  @NonNull
  public final LinearLayoutCompat containerLayout;

  @NonNull
  public final FrameLayout navigationLayout;

  public PopupNoteBackgroundSelectorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView closeIv, TabLayout colorTabLayout,
      ViewPager2 colorViewpager, LinearLayoutCompat containerLayout, FrameLayout navigationLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIv = closeIv;
    this.colorTabLayout = colorTabLayout;
    this.colorViewpager = colorViewpager;
    this.containerLayout = containerLayout;
    this.navigationLayout = navigationLayout;
  }

  public static PopupNoteBackgroundSelectorBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    // Passes a null component, so binding goes through the default lookup path for this layout.
    return bind(view, null);
  }

  public static PopupNoteBackgroundSelectorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects this binding class, which is why the cast holds; a view from another
    // layout would not produce this type.
    return (PopupNoteBackgroundSelectorBinding)bind(component, view, R.layout.popup_note_background_selector);
  }
}
