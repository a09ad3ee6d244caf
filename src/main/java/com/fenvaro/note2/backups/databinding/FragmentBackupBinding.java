/*
 * Abstract binding for the backup fragment's layout. It exposes fifteen views covering the local
 * backup and restore rows, the Google account row, and the cloud backup and restore rows with
 * their tip texts, plus a bindable BackupViewModel. The subclass supplies the final view fields
 * once through the constructor. mViewModel stays mutable and is assigned through the subclass's
 * setViewModel.
 */
package com.fenvaro.note2.backups.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backups.ui.fragment.backup.BackupViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;

public abstract class FragmentBackupBinding extends ViewDataBinding {
  public final AppCompatTextView backLastUpdateFile;

  public final AppCompatTextView backupCloudBackTipTv;

  public final AppCompatTextView backupCloudRestoreTipTv;

  public final CoSkinCompatTextView backupCloudRestoreTv;

  public final CoSkinCompatTextView backupCloudTv;

  public final CoSkinCompatTextView backupFragmentBackTips;

  public final CoSkinCompatTextView backupFragmentRestoreLayoutTips;

  public final CoSkinConstraintLayout cloudBackupLayout;

  public final CoSkinConstraintLayout cloudRestoreLayout;

  public final AppCompatTextView fragmentSettingBackupFilePath;

  public final CoSkinConstraintLayout googleAccountLayout;

  public final AppCompatTextView googleAccountStateTv;

  public final CoSkinCompatTextView googleAccountTv;

  public final CoSkinConstraintLayout localBackupLayout;

  public final CoSkinConstraintLayout localRestoreLayout;

  /**
   * Starts null and stays null until the subclass's setViewModel assigns it, whether called
   * directly or reached through setVariable with BR.viewModel.
   */
  @Bindable
  public BackupViewModel mViewModel;

  /**
   * Parameters follow alphabetical field order, not layout order. The subclass feeds each one from
   * its own slot index, so reordering parameters here requires updating that mapping.
   */
  public FragmentBackupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView backLastUpdateFile, AppCompatTextView backupCloudBackTipTv,
      AppCompatTextView backupCloudRestoreTipTv, CoSkinCompatTextView backupCloudRestoreTv,
      CoSkinCompatTextView backupCloudTv, CoSkinCompatTextView backupFragmentBackTips,
      CoSkinCompatTextView backupFragmentRestoreLayoutTips,
      CoSkinConstraintLayout cloudBackupLayout, CoSkinConstraintLayout cloudRestoreLayout,
      AppCompatTextView fragmentSettingBackupFilePath,
      CoSkinConstraintLayout googleAccountLayout, AppCompatTextView googleAccountStateTv,
      CoSkinCompatTextView googleAccountTv, CoSkinConstraintLayout localBackupLayout,
      CoSkinConstraintLayout localRestoreLayout) {
    // _localFieldCount passes straight through to the parent; the subclass supplies 0 because it
    // tracks no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.backLastUpdateFile = backLastUpdateFile;
    this.backupCloudBackTipTv = backupCloudBackTipTv;
    this.backupCloudRestoreTipTv = backupCloudRestoreTipTv;
    this.backupCloudRestoreTv = backupCloudRestoreTv;
    this.backupCloudTv = backupCloudTv;
    this.backupFragmentBackTips = backupFragmentBackTips;
    this.backupFragmentRestoreLayoutTips = backupFragmentRestoreLayoutTips;
    this.cloudBackupLayout = cloudBackupLayout;
    this.cloudRestoreLayout = cloudRestoreLayout;
    this.fragmentSettingBackupFilePath = fragmentSettingBackupFilePath;
    this.googleAccountLayout = googleAccountLayout;
    this.googleAccountStateTv = googleAccountStateTv;
    this.googleAccountTv = googleAccountTv;
    this.localBackupLayout = localBackupLayout;
    this.localRestoreLayout = localRestoreLayout;
  }
}
