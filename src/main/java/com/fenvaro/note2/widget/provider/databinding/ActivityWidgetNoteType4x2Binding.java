/*
 * Holds the views of a picker layout: the selectListLayout RadioGroup, five AppCompatRadioButton
 * fields, the categoryLayout and tagLayout rows each with a text view, and cancel and OK text
 * views. All twelve fields are final and assigned only in the constructor. Its parameters are in
 * alphabetical order by field name, not in the id map's order, so the subclass must pass its slots
 * to match.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityWidgetNoteType4x2Binding extends ViewDataBinding {
  @NonNull
  public final AppCompatRadioButton allCategoryRb;

  @NonNull
  public final AppCompatRadioButton allCheckListRb;

  @NonNull
  public final AppCompatRadioButton allLabelRb;

  @NonNull
  public final AppCompatRadioButton allNotesRb;

  @NonNull
  public final AppCompatRadioButton allRemindersRb;

  @NonNull
  public final AppCompatTextView cancelTv;

  @NonNull
  public final LinearLayoutCompat categoryLayout;

  @NonNull
  public final AppCompatTextView categoryTv;

  @NonNull
  public final AppCompatTextView okTv;

  @NonNull
  public final RadioGroup selectListLayout;

  @NonNull
  public final LinearLayoutCompat tagLayout;

  @NonNull
  public final AppCompatTextView tagTv;

  /**
   * All twelve views must arrive non-null in exactly this order. Swapping two parameters of the
   * same type, such as allNotesRb and allRemindersRb, still compiles but binds the wrong view.
   */
  public ActivityWidgetNoteType4x2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull AppCompatRadioButton allCategoryRb,
      @NonNull AppCompatRadioButton allCheckListRb, @NonNull AppCompatRadioButton allLabelRb,
      @NonNull AppCompatRadioButton allNotesRb, @NonNull AppCompatRadioButton allRemindersRb,
      @NonNull AppCompatTextView cancelTv, @NonNull LinearLayoutCompat categoryLayout,
      @NonNull AppCompatTextView categoryTv, @NonNull AppCompatTextView okTv,
      @NonNull RadioGroup selectListLayout, @NonNull LinearLayoutCompat tagLayout,
      @NonNull AppCompatTextView tagTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allCategoryRb = allCategoryRb;
    this.allCheckListRb = allCheckListRb;
    this.allLabelRb = allLabelRb;
    this.allNotesRb = allNotesRb;
    this.allRemindersRb = allRemindersRb;
    this.cancelTv = cancelTv;
    this.categoryLayout = categoryLayout;
    this.categoryTv = categoryTv;
    this.okTv = okTv;
    this.selectListLayout = selectListLayout;
    this.tagLayout = tagLayout;
    this.tagTv = tagTv;
  }
}
