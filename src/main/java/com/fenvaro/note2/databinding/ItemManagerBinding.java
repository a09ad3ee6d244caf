/*
 * Holds the views of one item: an inner item layout, a name text and a hint text, three icons
 * (visible, edit, delete) and a line view. A subclass passes them to the constructor, which fixes
 * them in final fields.
 */
package com.fenvaro.note2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatView;

public abstract class ItemManagerBinding extends ViewDataBinding {
  @NonNull
  public final CoSkinCompatImageView deleteIv;

  @NonNull
  public final CoSkinCompatImageView editIv;

  @NonNull
  public final AppCompatTextView hintTv;

  @NonNull
  public final LinearLayoutCompat itemLayout;

  @NonNull
  public final CoSkinCompatView lineView;

  @NonNull
  public final CoSkinCompatTextView nameTv;

  @NonNull
  public final CoSkinCompatImageView visibleIv;

  /**
   * Parameters follow alphabetical order. deleteIv, editIv and visibleIv share a type, so this
   * order is the only thing that keeps each icon in its own field.
   */
  public ItemManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinCompatImageView deleteIv, CoSkinCompatImageView editIv, AppCompatTextView hintTv,
      LinearLayoutCompat itemLayout, CoSkinCompatView lineView, CoSkinCompatTextView nameTv,
      CoSkinCompatImageView visibleIv) {
    // The base must be constructed before the fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteIv = deleteIv;
    this.editIv = editIv;
    this.hintTv = hintTv;
    this.itemLayout = itemLayout;
    this.lineView = lineView;
    this.nameTv = nameTv;
    this.visibleIv = visibleIv;
  }
}
