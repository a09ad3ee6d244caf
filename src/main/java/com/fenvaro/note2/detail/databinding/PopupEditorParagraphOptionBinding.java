/*
 * Provides typed access to the views of the paragraph popup. These are left, centre and right
 * alignment icons, left and right indentation icons, numbered and bulleted list icons, a split
 * line icon, a close icon, a title text and two LinearLayoutCompat containers. Every field is
 * final and is set only by the constructor from views a subclass has found by id and cast. No
 * inflate helper exists here.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

public abstract class PopupEditorParagraphOptionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView alignCenterIv;

  @NonNull
  public final AppCompatImageView alignLeftIv;

  @NonNull
  public final AppCompatImageView alignRightIv;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatImageView indentationLeftIv;

  @NonNull
  public final AppCompatImageView indentationRightIv;

  /**
   * Both containers are exposed alongside their child icons. Which icons sit in which container is
   * decided by the layout, not by this class.
   */
  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat2;

  @NonNull
  public final AppCompatImageView listBulletIv;

  @NonNull
  public final AppCompatImageView listNumberIv;

  @NonNull
  public final AppCompatImageView paragraphCloseIv;

  @NonNull
  public final AppCompatImageView splitLineIv;

  /**
   * Parameters follow alphabetical field order, so alignCenterIv comes before alignLeftIv and
   * alignRightIv. The subclass must pass views in exactly this order.
   */
  public PopupEditorParagraphOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView alignCenterIv, AppCompatImageView alignLeftIv,
      AppCompatImageView alignRightIv, AppCompatTextView appCompatTextView,
      AppCompatImageView indentationLeftIv, AppCompatImageView indentationRightIv,
      LinearLayoutCompat linearLayoutCompat, LinearLayoutCompat linearLayoutCompat2,
      AppCompatImageView listBulletIv, AppCompatImageView listNumberIv,
      AppCompatImageView paragraphCloseIv, AppCompatImageView splitLineIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alignCenterIv = alignCenterIv;
    this.alignLeftIv = alignLeftIv;
    this.alignRightIv = alignRightIv;
    this.appCompatTextView = appCompatTextView;
    this.indentationLeftIv = indentationLeftIv;
    this.indentationRightIv = indentationRightIv;
    this.linearLayoutCompat = linearLayoutCompat;
    this.linearLayoutCompat2 = linearLayoutCompat2;
    this.listBulletIv = listBulletIv;
    this.listNumberIv = listNumberIv;
    this.paragraphCloseIv = paragraphCloseIv;
    this.splitLineIv = splitLineIv;
  }
}
