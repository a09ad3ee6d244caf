/*
 * Abstract binding for the note search fragment layout. It holds four search cards (reminders,
 * checklist, video and audio) plus the category and label sections, each made of a row, an icon, a
 * frame and a FlexboxLayout. It also carries the NoteSearchViewModel variable that the subclass
 * sets through setViewModel.
 */
package com.fenvaro.note2.search.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.search_component.ui.fragment.note.NoteSearchViewModel;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;
import com.google.android.flexbox.FlexboxLayout;

public abstract class FragmentNoteSearchBinding extends ViewDataBinding {
  /**
   * Assigned only by FragmentNoteSearchBindingImpl.setViewModel and may be null; none of these
   * binding classes reads it.
   */
  public NoteSearchViewModel mViewModel;

  @NonNull
  public final FlexboxLayout categoryFlexbox;

  @NonNull
  public final FrameLayout categoryFlexboxLayout;

  @NonNull
  public final LinearLayoutCompat categoryLayout;

  @NonNull
  public final AppCompatImageView categoryLayoutIv;

  @NonNull
  public final FlexboxLayout labelFlexbox;

  @NonNull
  public final FrameLayout labelFlexboxLayout;

  @NonNull
  public final LinearLayoutCompat labelLayout;

  @NonNull
  public final AppCompatImageView labelLayoutIv;

  @NonNull
  public final CoSkinMaterialCardView searchAudioLayout;

  @NonNull
  public final CoSkinMaterialCardView searchChecklistLayout;

  @NonNull
  public final CoSkinMaterialCardView searchRemindersLayout;

  @NonNull
  public final CoSkinMaterialCardView searchVideoLayout;

  /**
   * The parameters are in alphabetical field order, not layout order, so the subclass must pass
   * each bindings slot to the right position. For example, searchAudioLayout receives slot 4 while
   * searchRemindersLayout receives slot 1.
   */
  public FragmentNoteSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlexboxLayout categoryFlexbox, FrameLayout categoryFlexboxLayout,
      LinearLayoutCompat categoryLayout, AppCompatImageView categoryLayoutIv,
      FlexboxLayout labelFlexbox, FrameLayout labelFlexboxLayout, LinearLayoutCompat labelLayout,
      AppCompatImageView labelLayoutIv, CoSkinMaterialCardView searchAudioLayout,
      CoSkinMaterialCardView searchChecklistLayout, CoSkinMaterialCardView searchRemindersLayout,
      CoSkinMaterialCardView searchVideoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryFlexbox = categoryFlexbox;
    this.categoryFlexboxLayout = categoryFlexboxLayout;
    this.categoryLayout = categoryLayout;
    this.categoryLayoutIv = categoryLayoutIv;
    this.labelFlexbox = labelFlexbox;
    this.labelFlexboxLayout = labelFlexboxLayout;
    this.labelLayout = labelLayout;
    this.labelLayoutIv = labelLayoutIv;
    this.searchAudioLayout = searchAudioLayout;
    this.searchChecklistLayout = searchChecklistLayout;
    this.searchRemindersLayout = searchRemindersLayout;
    this.searchVideoLayout = searchVideoLayout;
  }
}
