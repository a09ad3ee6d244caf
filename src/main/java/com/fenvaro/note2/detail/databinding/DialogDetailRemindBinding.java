/*
 * Holds final, non-null references to the fifteen views of a dialog layout, so callers reach them
 * as typed fields rather than by looking up ids. The class is abstract.
 * DialogDetailRemindBindingImpl finds the views and passes them in through the constructor, and
 * the base ViewDataBinding manages the root view and rebinding. Some fields use CoSkinCompat
 * widget types and others plain AppCompat types, and each field gives its reader exactly the
 * declared type.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class DialogDetailRemindBinding extends ViewDataBinding {
  @NonNull
  public final CoSkinCompatImageView dateIv;

  @NonNull
  public final CoSkinCompatTextView dateTv;

  @NonNull
  public final CoSkinCompatLinearLayout detailRemindDialogDateLay;

  @NonNull
  public final CoSkinCompatLinearLayout detailRemindDialogTimeLay;

  @NonNull
  public final LinearLayoutCompat detailRemindDialogTimeSumLay;

  @NonNull
  public final CoSkinCompatTextView detailRemindDialogTitle;

  @NonNull
  public final AppCompatImageView removeIv;

  /**
   * time10Tv through time18Tv are five separate AppCompatTextView fields, so code that handles
   * them as a group has to name each one.
   */
  @NonNull
  public final AppCompatTextView time10Tv;

  @NonNull
  public final AppCompatTextView time12Tv;

  @NonNull
  public final AppCompatTextView time14Tv;

  @NonNull
  public final AppCompatTextView time16Tv;

  @NonNull
  public final AppCompatTextView time18Tv;

  @NonNull
  public final CoSkinCompatImageView timePickerIv;

  @NonNull
  public final CoSkinCompatTextView timeTv;

  @NonNull
  public final CoSkinCompatTextView weekTv;

  /**
   * Views arrive in the order the fields are declared, not in layout order, and the Impl subclass
   * passes its array slots by that position, so this parameter list and that call must change
   * together; _localFieldCount goes straight to the base class.
   */
  public DialogDetailRemindBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinCompatImageView dateIv, CoSkinCompatTextView dateTv,
      CoSkinCompatLinearLayout detailRemindDialogDateLay,
      CoSkinCompatLinearLayout detailRemindDialogTimeLay,
      LinearLayoutCompat detailRemindDialogTimeSumLay,
      CoSkinCompatTextView detailRemindDialogTitle, AppCompatImageView removeIv,
      AppCompatTextView time10Tv, AppCompatTextView time12Tv, AppCompatTextView time14Tv,
      AppCompatTextView time16Tv, AppCompatTextView time18Tv,
      CoSkinCompatImageView timePickerIv, CoSkinCompatTextView timeTv,
      CoSkinCompatTextView weekTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateIv = dateIv;
    this.dateTv = dateTv;
    this.detailRemindDialogDateLay = detailRemindDialogDateLay;
    this.detailRemindDialogTimeLay = detailRemindDialogTimeLay;
    this.detailRemindDialogTimeSumLay = detailRemindDialogTimeSumLay;
    this.detailRemindDialogTitle = detailRemindDialogTitle;
    this.removeIv = removeIv;
    this.time10Tv = time10Tv;
    this.time12Tv = time12Tv;
    this.time14Tv = time14Tv;
    this.time16Tv = time16Tv;
    this.time18Tv = time18Tv;
    this.timePickerIv = timePickerIv;
    this.timeTv = timeTv;
    this.weekTv = weekTv;
  }
}
