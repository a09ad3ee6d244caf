/*
 * Wraps one emoji item's views for quick access. bind finds the image view by its id under the
 * given view and keeps the view itself as root; getRoot returns that same root.
 */
package com.fenvaro.tools.emoji.core.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.tools.emoji.core.R;

public final class ItemEmojiBinding implements ViewBinding {
  public final AppCompatImageView emojiIv;
  
  public final FrameLayout rootView;
  
  public final FrameLayout itemEmojiLayout;
  
  public ItemEmojiBinding(FrameLayout rootView, AppCompatImageView emojiIv, FrameLayout itemEmojiLayout) {
    this.rootView = rootView;
    this.emojiIv = emojiIv;
    this.itemEmojiLayout = itemEmojiLayout;
  }
  
  /**
   * The view must be a FrameLayout; otherwise the cast below throws ClassCastException once the
   * image is found.
   */
  public static ItemEmojiBinding bind(View view) {
    int emojiIvId = R.id.emoji_iv;
    AppCompatImageView emojiIv = (AppCompatImageView)ViewBindings.findChildViewById(view, emojiIvId);
    if (emojiIv != null) {
      // the root FrameLayout doubles as the item layout
      FrameLayout frameLayout = (FrameLayout)view;
      return new ItemEmojiBinding(frameLayout, emojiIv, frameLayout);
    } 
    // A missing image child fails here, with the resource name of the absent id in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(emojiIvId)));
  }
  
  public FrameLayout getRoot() {
    return this.rootView;
  }
}
