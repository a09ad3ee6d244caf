/*
 * Holds typed references to the close icon, tab strip and pager of the emoji_view layout, found by
 * id under a given root. inflate adds the layout's views into the supplied parent and then binds
 * against that parent, so getRoot returns the parent itself. bind can also wrap a view that is
 * already inflated.
 */
package com.fenvaro.tools.emoji.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.tools.emoji.core.R;
import com.fenvaro.tools.tabs.TabLayout;

public final class EmojiViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final TabLayout emojiTab;

  @NonNull
  public final ViewPager2 emojiVp;

  private EmojiViewBinding(@NonNull View rootView, @NonNull AppCompatImageView closeIv,
      @NonNull TabLayout emojiTab, @NonNull ViewPager2 emojiVp) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.emojiTab = emojiTab;
    this.emojiVp = emojiVp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated straight into parent, and parent then becomes the binding's root. A
   * null parent fails with a NullPointerException before any inflation.
   */
  @NonNull
  public static EmojiViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.emoji_view, parent);
    return bind(parent);
  }

  @NonNull
  public static EmojiViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in the order close_iv, emoji_tab, emoji_vp. If emoji_tab is missing, for
    // example, id still holds R.id.emoji_tab when the block is left, so the exception names that
    // resource and the pager lookup never runs.
    missingId: {
      id = R.id.close_iv;
      AppCompatImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.emoji_tab;
      TabLayout emojiTab = ViewBindings.findChildViewById(rootView, id);
      if (emojiTab == null) {
        break missingId;
      }

      id = R.id.emoji_vp;
      ViewPager2 emojiVp = ViewBindings.findChildViewById(rootView, id);
      if (emojiVp == null) {
        break missingId;
      }

      return new EmojiViewBinding(rootView, closeIv, emojiTab, emojiVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
