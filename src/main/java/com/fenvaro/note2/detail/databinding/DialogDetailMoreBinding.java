/*
 * Gives typed, non-null access to the rows of the note detail "more" dialog, named remind, label,
 * top, share, archive, trash and others. It also offers a static way to obtain the binding for a
 * view that is already inflated. A subclass collects the views and hands them to the constructor,
 * which stores each in a final field. bind reaches the data binding library with the
 * dialog_detail_more layout id.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;

/**
 * The fields mix skinned card, image and text views with one plain AppCompatTextView and one plain
 * View.
 */
public abstract class DialogDetailMoreBinding extends ViewDataBinding {
  @NonNull
  public final CoSkinMaterialCardView addToHomeLayout;

  @NonNull
  public final CoSkinMaterialCardView archiveLayout;

  @NonNull
  public final CoSkinMaterialCardView decodeLayout;

  @NonNull
  public final CoSkinMaterialCardView encryptLayout;

  @NonNull
  public final CoSkinMaterialCardView infoLayout;

  @NonNull
  public final AppCompatTextView labelCountTv;

  @NonNull
  public final CoSkinCompatImageView labelIv;

  @NonNull
  public final CoSkinMaterialCardView labelLayout;

  @NonNull
  public final CoSkinMaterialCardView locationLayout;

  /**
   * Typed only as View, so callers get no widget-specific methods on it.
   */
  @NonNull
  public final View navigationView;

  @NonNull
  public final CoSkinCompatImageView remindIv;

  @NonNull
  public final CoSkinMaterialCardView remindLayout;

  @NonNull
  public final CoSkinCompatTextView remindTv;

  @NonNull
  public final CoSkinMaterialCardView restoreFromArchiveLayout;

  @NonNull
  public final CoSkinMaterialCardView restoreFromTrashLayout;

  @NonNull
  public final CoSkinMaterialCardView shareLayout;

  @NonNull
  public final CoSkinMaterialCardView timestampLayout;

  @NonNull
  public final CoSkinCompatImageView topIv;

  @NonNull
  public final CoSkinMaterialCardView topLayout;

  @NonNull
  public final CoSkinCompatTextView topTv;

  @NonNull
  public final CoSkinMaterialCardView trashLayout;

  @NonNull
  public final CoSkinCompatTextView trashTv;

  /**
   * Parameters come in alphabetical order of field name. Fourteen of them share the
   * CoSkinMaterialCardView type, so swapping two of them positionally would still compile but
   * attach the wrong row.
   */
  public DialogDetailMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinMaterialCardView addToHomeLayout, CoSkinMaterialCardView archiveLayout,
      CoSkinMaterialCardView decodeLayout, CoSkinMaterialCardView encryptLayout,
      CoSkinMaterialCardView infoLayout, AppCompatTextView labelCountTv,
      CoSkinCompatImageView labelIv, CoSkinMaterialCardView labelLayout,
      CoSkinMaterialCardView locationLayout, View navigationView, CoSkinCompatImageView remindIv,
      CoSkinMaterialCardView remindLayout, CoSkinCompatTextView remindTv,
      CoSkinMaterialCardView restoreFromArchiveLayout,
      CoSkinMaterialCardView restoreFromTrashLayout, CoSkinMaterialCardView shareLayout,
      CoSkinMaterialCardView timestampLayout, CoSkinCompatImageView topIv,
      CoSkinMaterialCardView topLayout, CoSkinCompatTextView topTv,
      CoSkinMaterialCardView trashLayout, CoSkinCompatTextView trashTv) {
    // The subclass passes 0 as the field count, so nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.addToHomeLayout = addToHomeLayout;
    this.archiveLayout = archiveLayout;
    this.decodeLayout = decodeLayout;
    this.encryptLayout = encryptLayout;
    this.infoLayout = infoLayout;
    this.labelCountTv = labelCountTv;
    this.labelIv = labelIv;
    this.labelLayout = labelLayout;
    this.locationLayout = locationLayout;
    this.navigationView = navigationView;
    this.remindIv = remindIv;
    this.remindLayout = remindLayout;
    this.remindTv = remindTv;
    this.restoreFromArchiveLayout = restoreFromArchiveLayout;
    this.restoreFromTrashLayout = restoreFromTrashLayout;
    this.shareLayout = shareLayout;
    this.timestampLayout = timestampLayout;
    this.topIv = topIv;
    this.topLayout = topLayout;
    this.topTv = topTv;
    this.trashLayout = trashLayout;
    this.trashTv = trashTv;
  }

  /**
   * Convenience overload for callers that have no custom binding component.
   */
  public static DialogDetailMoreBinding bind(@NonNull View view) {
    return bind(view, null);
  }

  /**
   * Delegates to ViewDataBinding's static bind with this dialog's layout id, so the view must be
   * the root of a dialog_detail_more inflation; the library's result is cast to this class.
   */
  public static DialogDetailMoreBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogDetailMoreBinding)bind(component, view, R.layout.dialog_detail_more);
  }
}
