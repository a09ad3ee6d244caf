/*
 * Abstract view-binding holder for the app guide screen: it keeps direct references to the eight
 * identified views of that layout so callers reach them without lookups. The constructor only
 * forwards the binding component, root and local-field count to ViewDataBinding and stores each
 * view, while ActivityAppGuideBindingImpl resolves the views and passes them in.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

public abstract class ActivityAppGuideBinding extends ViewDataBinding {
  public final FrameLayout bottomAdLayout;

  public final AppCompatTextView guideDescriptionTv;

  public final RecyclerView guideIndicatorList;

  public final MaterialButton guideNextBt;

  public final AppCompatTextView guideTitleTv;

  public final ViewPager2 guideVp;

  public final AppCompatImageView imageZzIv;

  public final FrameLayout navigationView;

  /**
   * Every view argument is stored in a final field, so the subclass has to supply all of them when
   * it calls this constructor.
   */
  public ActivityAppGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bottomAdLayout, AppCompatTextView guideDescriptionTv,
      RecyclerView guideIndicatorList, MaterialButton guideNextBt, AppCompatTextView guideTitleTv,
      ViewPager2 guideVp, AppCompatImageView imageZzIv, FrameLayout navigationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomAdLayout = bottomAdLayout;
    this.guideDescriptionTv = guideDescriptionTv;
    this.guideIndicatorList = guideIndicatorList;
    this.guideNextBt = guideNextBt;
    this.guideTitleTv = guideTitleTv;
    this.guideVp = guideVp;
    this.imageZzIv = imageZzIv;
    this.navigationView = navigationView;
  }
}
