/*
 * Binds the popup_emoji layout: a LinearLayoutCompat root holding the close icon, the tab strip
 * and a ViewPager2. inflate creates the root detached, optionally adds it to a parent, and then
 * hands it to bind. bind resolves the three children by id and builds the binding only when all of
 * them are present.
 */
package com.fenvaro.tools.emoji.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.tools.emoji.core.R;
import com.fenvaro.tools.tabs.TabLayout;

public final class PopupEmojiBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final TabLayout emojiTab;

  @NonNull
  public final ViewPager2 emojiVp;

  private PopupEmojiBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView closeIv, @NonNull TabLayout emojiTab,
      @NonNull ViewPager2 emojiVp) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.emojiTab = emojiTab;
    this.emojiVp = emojiVp;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned view is the layout root itself. The addView
    // below does the attaching, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupEmojiBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The first of close_iv, emoji_tab and emoji_vp that returns null leaves the block with id
    // still set to it. A missing pager, for example, yields the resource name of R.id.emoji_vp in
    // the message.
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

      // Succeeds only if rootView really is a LinearLayoutCompat; any other root type throws a
      // ClassCastException.
      return new PopupEmojiBinding((LinearLayoutCompat) rootView, closeIv, emojiTab, emojiVp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
