/*
 * Holds typed references to the views of the backup screen that other code reads or changes, plus
 * the BackupViewModel the screen is bound to. The class is abstract: a subclass locates the views,
 * passes them to the constructor in one fixed order, and implements the rebind logic that copies
 * view-model values into a few of these views. Callers use the public final fields to attach
 * listeners or change views. They should set the view model through the subclass's setter rather
 * than writing mViewModel directly, because only the setter marks the binding dirty and schedules
 * a rebind.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.ui.backup.BackupViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public abstract class ActivityBackupBinding extends ViewDataBinding {
  /**
   * No binding expression writes to these two frame layouts, so whatever they show is put there by
   * the code that owns the binding.
   */
  @NonNull
  public final FrameLayout adBottomEmptyLayout;

  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final AppCompatTextView cloudAutoBackupDescTv;

  @NonNull
  public final CoSkinConstraintLayout cloudAutoBackupLayout;

  /**
   * The checked state of this switch is not bound to the view model, so the owner must read and
   * write it and react to toggles itself.
   */
  @NonNull
  public final SwitchCompat cloudAutoBackupSwitch;

  @NonNull
  public final CoSkinCompatTextView cloudAutoBackupTv;

  @NonNull
  public final AppCompatTextView cloudBackupDescTv;

  @NonNull
  public final CoSkinConstraintLayout cloudBackupLayout;

  @NonNull
  public final AppCompatImageView cloudBackupMoreIv;

  @NonNull
  public final CoSkinCompatTextView cloudBackupTv;

  @NonNull
  public final AppCompatTextView cloudRestoreDescTv;

  @NonNull
  public final CoSkinConstraintLayout cloudRestoreLayout;

  @NonNull
  public final AppCompatImageView cloudRestoreMoreIv;

  @NonNull
  public final CoSkinCompatTextView cloudRestoreTv;

  /**
   * Bound view: on each rebind its text is set from viewModel.backupFilePathText, or to null when
   * the view model or its LiveData is null.
   */
  @NonNull
  public final AppCompatTextView fragmentSettingBackupFilePath;

  @NonNull
  public final CoSkinConstraintLayout googleAccountLayout;

  @NonNull
  public final AppCompatImageView googleAccountMoreIv;

  /**
   * Bound view: a rebind sets both its text (accountEmailText) and its text colour
   * (accountEmailTextColor), and each is refreshed independently of the other.
   */
  @NonNull
  public final AppCompatTextView googleAccountStateTv;

  @NonNull
  public final CoSkinCompatTextView googleAccountTv;

  @NonNull
  public final AppCompatTextView localAutoBackupDescTv;

  @NonNull
  public final CoSkinConstraintLayout localAutoBackupLayout;

  /**
   * This switch is not bound to the view model either, so the owner keeps it in step.
   */
  @NonNull
  public final SwitchCompat localAutoBackupSwitch;

  @NonNull
  public final CoSkinCompatTextView localAutoBackupTv;

  @NonNull
  public final AppCompatTextView localAutoRestoreDescTv;

  @NonNull
  public final CoSkinConstraintLayout localAutoRestoreLayout;

  @NonNull
  public final AppCompatImageView localAutoRestoreMoreIv;

  @NonNull
  public final CoSkinCompatTextView localAutoRestoreTv;

  /**
   * This is the only description text on the screen that is bound; a rebind sets it from
   * viewModel.localBackupTimeTipText. The other *DescTv views are left for callers.
   */
  @NonNull
  public final AppCompatTextView localBackupDescTv;

  @NonNull
  public final CoSkinConstraintLayout localBackupLayout;

  @NonNull
  public final AppCompatImageView localBackupMoreIv;

  @NonNull
  public final CoSkinCompatTextView localBackupTv;

  @NonNull
  public final AppCompatTextView localRestoreDescTv;

  @NonNull
  public final CoSkinConstraintLayout localRestoreLayout;

  @NonNull
  public final AppCompatImageView localRestoreMoreIv;

  @NonNull
  public final CoSkinCompatTextView localRestoreTv;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CoSkinMaterialToolbar toolbar;

  /**
   * The view model may be null. A rebind then reads no LiveData, drops the observers, sets the
   * three bound texts to null and sets the e-mail colour to 0.
   */
  public BackupViewModel mViewModel;

  /**
   * The view arguments must arrive in the order the subclass's super call lists them. The casts
   * there only check types, so swapping two views of the same type would wire the wrong widgets
   * without any error. _localFieldCount tells the base class how many observable slots to reserve.
   */
  public ActivityBackupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adBottomEmptyLayout, FrameLayout adBottomLayout,
      AppCompatTextView cloudAutoBackupDescTv, CoSkinConstraintLayout cloudAutoBackupLayout,
      SwitchCompat cloudAutoBackupSwitch, CoSkinCompatTextView cloudAutoBackupTv,
      AppCompatTextView cloudBackupDescTv, CoSkinConstraintLayout cloudBackupLayout,
      AppCompatImageView cloudBackupMoreIv, CoSkinCompatTextView cloudBackupTv,
      AppCompatTextView cloudRestoreDescTv, CoSkinConstraintLayout cloudRestoreLayout,
      AppCompatImageView cloudRestoreMoreIv, CoSkinCompatTextView cloudRestoreTv,
      AppCompatTextView fragmentSettingBackupFilePath, CoSkinConstraintLayout googleAccountLayout,
      AppCompatImageView googleAccountMoreIv, AppCompatTextView googleAccountStateTv,
      CoSkinCompatTextView googleAccountTv, AppCompatTextView localAutoBackupDescTv,
      CoSkinConstraintLayout localAutoBackupLayout, SwitchCompat localAutoBackupSwitch,
      CoSkinCompatTextView localAutoBackupTv, AppCompatTextView localAutoRestoreDescTv,
      CoSkinConstraintLayout localAutoRestoreLayout, AppCompatImageView localAutoRestoreMoreIv,
      CoSkinCompatTextView localAutoRestoreTv, AppCompatTextView localBackupDescTv,
      CoSkinConstraintLayout localBackupLayout, AppCompatImageView localBackupMoreIv,
      CoSkinCompatTextView localBackupTv, AppCompatTextView localRestoreDescTv,
      CoSkinConstraintLayout localRestoreLayout, AppCompatImageView localRestoreMoreIv,
      CoSkinCompatTextView localRestoreTv, NestedScrollView nestedScrollView,
      CoSkinMaterialToolbar toolbar) {
    // The base class must receive the component, the root view and the slot count before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.adBottomEmptyLayout = adBottomEmptyLayout;
    this.adBottomLayout = adBottomLayout;
    this.cloudAutoBackupDescTv = cloudAutoBackupDescTv;
    this.cloudAutoBackupLayout = cloudAutoBackupLayout;
    this.cloudAutoBackupSwitch = cloudAutoBackupSwitch;
    this.cloudAutoBackupTv = cloudAutoBackupTv;
    this.cloudBackupDescTv = cloudBackupDescTv;
    this.cloudBackupLayout = cloudBackupLayout;
    this.cloudBackupMoreIv = cloudBackupMoreIv;
    this.cloudBackupTv = cloudBackupTv;
    this.cloudRestoreDescTv = cloudRestoreDescTv;
    this.cloudRestoreLayout = cloudRestoreLayout;
    this.cloudRestoreMoreIv = cloudRestoreMoreIv;
    this.cloudRestoreTv = cloudRestoreTv;
    this.fragmentSettingBackupFilePath = fragmentSettingBackupFilePath;
    this.googleAccountLayout = googleAccountLayout;
    this.googleAccountMoreIv = googleAccountMoreIv;
    this.googleAccountStateTv = googleAccountStateTv;
    this.googleAccountTv = googleAccountTv;
    this.localAutoBackupDescTv = localAutoBackupDescTv;
    this.localAutoBackupLayout = localAutoBackupLayout;
    this.localAutoBackupSwitch = localAutoBackupSwitch;
    this.localAutoBackupTv = localAutoBackupTv;
    this.localAutoRestoreDescTv = localAutoRestoreDescTv;
    this.localAutoRestoreLayout = localAutoRestoreLayout;
    this.localAutoRestoreMoreIv = localAutoRestoreMoreIv;
    this.localAutoRestoreTv = localAutoRestoreTv;
    this.localBackupDescTv = localBackupDescTv;
    this.localBackupLayout = localBackupLayout;
    this.localBackupMoreIv = localBackupMoreIv;
    this.localBackupTv = localBackupTv;
    this.localRestoreDescTv = localRestoreDescTv;
    this.localRestoreLayout = localRestoreLayout;
    this.localRestoreMoreIv = localRestoreMoreIv;
    this.localRestoreTv = localRestoreTv;
    this.nestedScrollView = nestedScrollView;
    this.toolbar = toolbar;
  }
}
