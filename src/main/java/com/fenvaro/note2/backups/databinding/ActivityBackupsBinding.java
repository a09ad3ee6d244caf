/*
 * Abstract binding for the activity_backups layout that exposes the toolbar, the container frame
 * and the bottom ad frame as final fields. The subclass resolves these views and passes them
 * through this constructor.
 */
package com.fenvaro.note2.backups.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public abstract class ActivityBackupsBinding extends ViewDataBinding {
  public final FrameLayout adBottomLayout;

  public final FrameLayout containerLayout;

  public final CoSkinMaterialToolbar toolbar;

  public ActivityBackupsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adBottomLayout, FrameLayout containerLayout, CoSkinMaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adBottomLayout = adBottomLayout;
    this.containerLayout = containerLayout;
    this.toolbar = toolbar;
  }
}
