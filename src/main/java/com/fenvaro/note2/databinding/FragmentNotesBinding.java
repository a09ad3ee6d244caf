/*
 * Exposes the notes screen's hint layout, hint edit card, backup tips card, the
 * localAutoRestoreMoreIv icon, the note list and their container through fields. A subclass
 * supplies all six views once through the constructor.
 */
package com.fenvaro.note2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note.weight.hint.HintLayout;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;

public abstract class FragmentNotesBinding extends ViewDataBinding {
  @NonNull
  public final CoSkinMaterialCardView backupTipsLayout;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final CoSkinMaterialCardView hintEditLayout;

  @NonNull
  public final HintLayout hintLayout;

  @NonNull
  public final AppCompatImageView localAutoRestoreMoreIv;

  @NonNull
  public final RecyclerView noteListView;

  /**
   * Parameters follow alphabetical order, and backupTipsLayout and hintEditLayout are both
   * CoSkinMaterialCardView, so swapping them compiles but mixes up the two cards.
   */
  public FragmentNotesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinMaterialCardView backupTipsLayout, ConstraintLayout containerLayout,
      CoSkinMaterialCardView hintEditLayout, HintLayout hintLayout,
      AppCompatImageView localAutoRestoreMoreIv, RecyclerView noteListView) {
    // The base constructor runs first, and the subclass passes 0 observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.backupTipsLayout = backupTipsLayout;
    this.containerLayout = containerLayout;
    this.hintEditLayout = hintEditLayout;
    this.hintLayout = hintLayout;
    this.localAutoRestoreMoreIv = localAutoRestoreMoreIv;
    this.noteListView = noteListView;
  }
}
