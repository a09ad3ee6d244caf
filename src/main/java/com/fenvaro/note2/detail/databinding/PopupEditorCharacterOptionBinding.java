/*
 * Provides typed access to the views of the character-format popup. These are the bold, italic,
 * underline, strike-through, superscript and subscript icons, a close icon, a font size
 * RecyclerView, a title text, two further image icons, a LinearLayoutCompat and two plain Views.
 * Every field is final and is set once by the constructor from views a subclass has already found
 * and cast. No inflate helper exists here, so instances come from that subclass's constructors.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PopupEditorCharacterOptionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appCompatImageView3;

  @NonNull
  public final AppCompatImageView appCompatImageView4;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatImageView characterCloseIv;

  /**
   * The font size list is a RecyclerView whose adapter and layout manager are not set here. Code
   * that shows the popup must supply them before the list displays entries.
   */
  @NonNull
  public final RecyclerView fontSizeList;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat3;

  @NonNull
  public final AppCompatImageView textBoldIv;

  @NonNull
  public final AppCompatImageView textItalicIv;

  @NonNull
  public final AppCompatImageView textStrikeThroughIv;

  @NonNull
  public final AppCompatImageView textSubscriptIv;

  @NonNull
  public final AppCompatImageView textSuperscriptIv;

  @NonNull
  public final AppCompatImageView textUnderlineIv;

  /**
   * Typed only as View, so callers get no widget-specific methods from view2 or view3.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Parameters run in alphabetical order of field name, from appCompatImageView3 to view3, not in
   * layout order. The subclass must pass each found view in exactly this position. Swapping two
   * AppCompatImageView arguments still compiles but binds the wrong icon.
   */
  public PopupEditorCharacterOptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView appCompatImageView3,
      AppCompatImageView appCompatImageView4, AppCompatTextView appCompatTextView,
      AppCompatImageView characterCloseIv, RecyclerView fontSizeList,
      LinearLayoutCompat linearLayoutCompat3, AppCompatImageView textBoldIv,
      AppCompatImageView textItalicIv, AppCompatImageView textStrikeThroughIv,
      AppCompatImageView textSubscriptIv, AppCompatImageView textSuperscriptIv,
      AppCompatImageView textUnderlineIv, View view2, View view3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatImageView3 = appCompatImageView3;
    this.appCompatImageView4 = appCompatImageView4;
    this.appCompatTextView = appCompatTextView;
    this.characterCloseIv = characterCloseIv;
    this.fontSizeList = fontSizeList;
    this.linearLayoutCompat3 = linearLayoutCompat3;
    this.textBoldIv = textBoldIv;
    this.textItalicIv = textItalicIv;
    this.textStrikeThroughIv = textStrikeThroughIv;
    this.textSubscriptIv = textSubscriptIv;
    this.textSuperscriptIv = textSuperscriptIv;
    this.textUnderlineIv = textUnderlineIv;
    this.view2 = view2;
    this.view3 = view3;
  }
}
