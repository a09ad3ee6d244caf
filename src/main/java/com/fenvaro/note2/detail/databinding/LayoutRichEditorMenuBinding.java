/*
 * Provides typed access to the views of the rich editor menu layout: a card container and nine
 * tool icons. Each is held in a final field that the constructor sets once and never reassigns.
 * Callers get an instance through the inflate overloads, which inflate
 * R.layout.layout_rich_editor_menu and return the concrete subclass the data binding library maps
 * to that layout. That subclass finds each view by id and passes it to this constructor.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;
import com.google.android.material.card.MaterialCardView;

public abstract class LayoutRichEditorMenuBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView checklistIv;

  @NonNull
  public final AppCompatImageView drawIv;

  @NonNull
  public final AppCompatImageView emojiIv;

  @NonNull
  public final AppCompatImageView fontColorIv;

  @NonNull
  public final AppCompatImageView fontStyleIv;

  /**
   * The container card around the icons; it is the only field typed as MaterialCardView, so the
   * subclass's cast for this slot must keep that type.
   */
  @NonNull
  public final MaterialCardView menuLayout;

  @NonNull
  public final AppCompatImageView moreAttachmentIv;

  @NonNull
  public final AppCompatImageView noteBgIv;

  @NonNull
  public final AppCompatImageView paragraphIv;

  @NonNull
  public final AppCompatImageView recorderIv;

  /**
   * Takes views the subclass has already found and cast, in alphabetical order of field name
   * rather than on-screen order. _localFieldCount is the number of observed fields the library
   * tracks; the subclass passes 0.
   */
  public LayoutRichEditorMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView checklistIv, AppCompatImageView drawIv, AppCompatImageView emojiIv,
      AppCompatImageView fontColorIv, AppCompatImageView fontStyleIv,
      MaterialCardView menuLayout, AppCompatImageView moreAttachmentIv,
      AppCompatImageView noteBgIv, AppCompatImageView paragraphIv, AppCompatImageView recorderIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checklistIv = checklistIv;
    this.drawIv = drawIv;
    this.emojiIv = emojiIv;
    this.fontColorIv = fontColorIv;
    this.fontStyleIv = fontStyleIv;
    this.menuLayout = menuLayout;
    this.moreAttachmentIv = moreAttachmentIv;
    this.noteBgIv = noteBgIv;
    this.paragraphIv = paragraphIv;
    this.recorderIv = recorderIv;
  }

  @NonNull
  public static LayoutRichEditorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
   DataBindingUtil.getDefaultComponent();
   // Delegates to the four-argument overload with a null component. With attachToRoot true the
   // inflated menu is added to root; with false, root only supplies layout parameters.
   return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  public static LayoutRichEditorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal builds the binding class the library associates with this layout id. The
    // cast holds only because that class extends this one.
    return (LayoutRichEditorMenuBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_rich_editor_menu, root, attachToRoot, component);
  }
}
