/*
 * Implements the backup screen binding. It finds each view in the inflated hierarchy and then
 * keeps three texts and one text colour in step with LiveData exposed by BackupViewModel. Changes
 * arrive from setViewModel or, through onFieldChange, from LiveData observers; each change only
 * sets a bit in mDirtyFlags and requests a rebind. Later, executeBindings takes a snapshot of the
 * bits, re-reads only the LiveData whose own bit, the view-model bit or the full-refresh bit is
 * set, moves the observers onto the current LiveData objects, and writes the values into the
 * views. Every method here that touches mDirtyFlags does so while holding the lock on this object.
 */
package com.fenvaro.note2.backup.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.backup.BR;
import com.fenvaro.note2.backup.R;

public class ActivityBackupBindingImpl extends ActivityBackupBinding {

  /**
   * Maps view ids to slots in the bindings array, using slots 4 to 37; for example R.id.toolbar
   * maps to slot 4, which becomes the last constructor argument. Slots 0 to 3 hold the root and
   * the three expression-bound views, which are not listed here, so they are located by tag
   * instead of by id.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.nestedScrollView, 5);
    sViewsWithIds.put(R.id.google_account_layout, 6);
    sViewsWithIds.put(R.id.google_account_tv, 7);
    sViewsWithIds.put(R.id.google_account_more_iv, 8);
    sViewsWithIds.put(R.id.cloud_auto_backup_layout, 9);
    sViewsWithIds.put(R.id.cloud_auto_backup_tv, 10);
    sViewsWithIds.put(R.id.cloud_auto_backup_desc_tv, 11);
    sViewsWithIds.put(R.id.cloud_auto_backup_switch, 12);
    sViewsWithIds.put(R.id.cloud_backup_layout, 13);
    sViewsWithIds.put(R.id.cloud_backup_tv, 14);
    sViewsWithIds.put(R.id.cloud_backup_desc_tv, 15);
    sViewsWithIds.put(R.id.cloud_backup_more_iv, 16);
    sViewsWithIds.put(R.id.cloud_restore_layout, 17);
    sViewsWithIds.put(R.id.cloud_restore_tv, 18);
    sViewsWithIds.put(R.id.cloud_restore_desc_tv, 19);
    sViewsWithIds.put(R.id.cloud_restore_more_iv, 20);
    sViewsWithIds.put(R.id.local_auto_backup_layout, 21);
    sViewsWithIds.put(R.id.local_auto_backup_tv, 22);
    sViewsWithIds.put(R.id.local_auto_backup_desc_tv, 23);
    sViewsWithIds.put(R.id.local_auto_backup_switch, 24);
    sViewsWithIds.put(R.id.local_auto_restore_layout, 25);
    sViewsWithIds.put(R.id.local_auto_restore_tv, 26);
    sViewsWithIds.put(R.id.local_auto_restore_desc_tv, 27);
    sViewsWithIds.put(R.id.local_auto_restore_more_iv, 28);
    sViewsWithIds.put(R.id.local_backup_layout, 29);
    sViewsWithIds.put(R.id.local_backup_tv, 30);
    sViewsWithIds.put(R.id.local_backup_more_iv, 31);
    sViewsWithIds.put(R.id.local_restore_layout, 32);
    sViewsWithIds.put(R.id.local_restore_tv, 33);
    sViewsWithIds.put(R.id.local_restore_desc_tv, 34);
    sViewsWithIds.put(R.id.local_restore_more_iv, 35);
    sViewsWithIds.put(R.id.ad_bottom_empty_layout, 36);
    sViewsWithIds.put(R.id.ad_bottom_layout, 37);
  }
  /**
   * This is the root layout from slot 0. It is kept only so that its tag can be cleared.
   */
  @NonNull
  public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;

  public ActivityBackupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the hierarchy under root and fills an array of 38 slots (0 to 37). Any
    // view that is found neither by id nor by tag leaves its slot null. No table of included
    // layouts is passed.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 38, null, sViewsWithIds));
  }
  public ActivityBackupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 4 reserves the observable slots 0 to 3 that onFieldChange and updateLiveDataRegistration
    // use. Each cast must match the type of the view found in that slot, or a ClassCastException
    // is thrown here.
    super(bindingComponent, root, 4
        , (android.widget.FrameLayout) bindings[36]
        , (android.widget.FrameLayout) bindings[37]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[9]
        , (androidx.appcompat.widget.SwitchCompat) bindings[12]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
        , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[13]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
        , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[17]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[18]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
        , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[21]
        , (androidx.appcompat.widget.SwitchCompat) bindings[24]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[22]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
        , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[25]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[26]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[29]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[31]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[30]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
        , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[32]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[35]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[33]
        , (androidx.core.widget.NestedScrollView) bindings[5]
        , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar) bindings[4]
        );
    // These three views and the root were found by their binding tags, so each tag is cleared once
    // the view has been mapped.
    this.fragmentSettingBackupFilePath.setTag(null);
    this.googleAccountStateTv.setTag(null);
    this.localBackupDescTv.setTag(null);
    this.mboundView0 = (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Marks the root view as owned by this binding, so the binding can later be looked up from the
    // view.
    setRootTag(root);
    // Schedules the first bind. This replaces the all-ones initial value of mDirtyFlags with 0x20.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x20 is flag 5, and every mask in executeBindings (0x31, 0x32, 0x34, 0x38) includes it, so
      // a full refresh re-reads all four values. Assigning the value instead of OR-ing it loses
      // nothing, because this bit alone already covers everything.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit means a rebind is still owed.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the viewModel variable is accepted and other ids return false. A value of the wrong
    // type throws a ClassCastException.
    if (BR.viewModel == variableId) {
      setViewModel((com.fenvaro.note2.backup.ui.backup.BackupViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Sets flag 4 (0x10), which every mask includes, so a new view model makes the next rebind
   * re-read all four LiveData fields and move the observers onto them. notifyPropertyChanged
   * informs listeners observing this binding itself.
   */
  public void setViewModel(@Nullable com.fenvaro.note2.backup.ui.backup.BackupViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot number passed to updateLiveDataRegistration. Slots 0 to 3 must stay
    // in the same order as both those registrations and dirty bits 0 to 3, otherwise a change
    // would refresh the wrong view.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelLocalBackupTimeTipText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModelAccountEmailTextColor((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 2 :
        return onChangeViewModelBackupFilePathText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 3 :
        return onChangeViewModelAccountEmailText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  public final boolean onChangeViewModelLocalBackupTimeTipText(androidx.lifecycle.LiveData<java.lang.String> ViewModelLocalBackupTimeTipText, int fieldId) {
    // Only a change reported as BR._all marks flag 0 (0x1); returning true tells the base class to
    // schedule a rebind. For example, mDirtyFlags 0x1 matches only the 0x31 mask, so only
    // localBackupDescTv is rewritten.
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  public final boolean onChangeViewModelAccountEmailTextColor(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelAccountEmailTextColor, int fieldId) {
    // Flag 1 (0x2) matches only the 0x32 mask, so a colour change reapplies just the e-mail text
    // colour.
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  public final boolean onChangeViewModelBackupFilePathText(androidx.lifecycle.LiveData<java.lang.String> ViewModelBackupFilePathText, int fieldId) {
    // Flag 2 (0x4) matches only 0x34, so only the backup file path text is refreshed.
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  public final boolean onChangeViewModelAccountEmailText(androidx.lifecycle.LiveData<java.lang.String> ViewModelAccountEmailText, int fieldId) {
    // Flag 3 (0x8) matches only 0x38, so only the account e-mail text is refreshed.
    switch (fieldId) {
      case BR._all: {
        synchronized(this) {
          mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // The bits are copied and cleared under the lock, and the reads happen outside it. A change
    // that arrives during this pass sets fresh bits and triggers another rebind instead of being
    // lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelLocalBackupTimeTipTextGetValue = null;
    int viewModelAccountEmailTextColorSafeUnboxViewModelAccountEmailTextColorGetValue = 0;
    java.lang.String viewModelBackupFilePathTextGetValue = null;
    java.lang.String viewModelAccountEmailTextGetValue = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelLocalBackupTimeTipText = null;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelAccountEmailTextColor = null;
    com.fenvaro.note2.backup.ui.backup.BackupViewModel viewModel = mViewModel;
    androidx.lifecycle.LiveData<java.lang.String> viewModelBackupFilePathText = null;
    java.lang.Integer viewModelAccountEmailTextColorGetValue = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelAccountEmailText = null;

    // 0x3f covers all six flags. When none is set, nothing is read, and the writes below are
    // skipped as well, because their masks are subsets of this one.
    if ((dirtyFlags & 0x3fL) != 0) {


      // 0x31 is flag 0 plus the view-model and full-refresh flags.
      if ((dirtyFlags & 0x31L) != 0) {

        if (viewModel != null) {
          // read viewModel.localBackupTimeTipText
          viewModelLocalBackupTimeTipText = viewModel.getLocalBackupTimeTipText();
        }
        // Moves the slot-0 observer onto the current LiveData, or drops it when that LiveData is
        // null, so an old view model's LiveData no longer triggers rebinds.
        updateLiveDataRegistration(0, viewModelLocalBackupTimeTipText);


        if (viewModelLocalBackupTimeTipText != null) {
          // read viewModel.localBackupTimeTipText.getValue()
          viewModelLocalBackupTimeTipTextGetValue = viewModelLocalBackupTimeTipText.getValue();
        }
      }
      if ((dirtyFlags & 0x32L) != 0) {

        if (viewModel != null) {
          // read viewModel.accountEmailTextColor
          viewModelAccountEmailTextColor = viewModel.getAccountEmailTextColor();
        }
        updateLiveDataRegistration(1, viewModelAccountEmailTextColor);


        if (viewModelAccountEmailTextColor != null) {
          // read viewModel.accountEmailTextColor.getValue()
          viewModelAccountEmailTextColorGetValue = viewModelAccountEmailTextColor.getValue();
        }


        // read safeUnbox(viewModel.accountEmailTextColor.getValue())
        viewModelAccountEmailTextColorSafeUnboxViewModelAccountEmailTextColorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAccountEmailTextColorGetValue);
      }
      if ((dirtyFlags & 0x34L) != 0) {

        if (viewModel != null) {
          // read viewModel.backupFilePathText
          viewModelBackupFilePathText = viewModel.getBackupFilePathText();
        }
        updateLiveDataRegistration(2, viewModelBackupFilePathText);


        if (viewModelBackupFilePathText != null) {
          // read viewModel.backupFilePathText.getValue()
          viewModelBackupFilePathTextGetValue = viewModelBackupFilePathText.getValue();
        }
      }
      if ((dirtyFlags & 0x38L) != 0) {

        if (viewModel != null) {
          // read viewModel.accountEmailText
          viewModelAccountEmailText = viewModel.getAccountEmailText();
        }
        updateLiveDataRegistration(3, viewModelAccountEmailText);


        if (viewModelAccountEmailText != null) {
          // read viewModel.accountEmailText.getValue()
          viewModelAccountEmailTextGetValue = viewModelAccountEmailText.getValue();
        }
      }
    }
    // The writes reuse the same masks as the reads, so a view is only written when its value was
    // freshly read in this pass.
    if ((dirtyFlags & 0x34L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fragmentSettingBackupFilePath, viewModelBackupFilePathTextGetValue);
    }
    if ((dirtyFlags & 0x38L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.googleAccountStateTv, viewModelAccountEmailTextGetValue);
    }
    if ((dirtyFlags & 0x32L) != 0) {

      // The e-mail text and its colour use separate flags, so either one can be refreshed without
      // touching the other.
      this.googleAccountStateTv.setTextColor(viewModelAccountEmailTextColorSafeUnboxViewModelAccountEmailTextColorGetValue);
    }
    if ((dirtyFlags & 0x31L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.localBackupDescTv, viewModelLocalBackupTimeTipTextGetValue);
    }
  }
  /**
   * Starts with all bits set. The constructor's invalidateAll overwrites this value before any
   * bind runs.
   */
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.localBackupTimeTipText
      flag 1 (0x2L): viewModel.accountEmailTextColor
      flag 2 (0x4L): viewModel.backupFilePathText
      flag 3 (0x8L): viewModel.accountEmailText
      flag 4 (0x10L): viewModel
      flag 5 (0x20L): null
    flag mapping end*/
}
