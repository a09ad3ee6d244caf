/*
 * Wraps the fragment_emojis layout and exposes its ConstraintLayout root and the RecyclerView with
 * id emoji_list_view. Both inflate overloads funnel into bind. bind checks the one required child
 * and throws a NullPointerException naming its id when the child is absent.
 */
package com.fenvaro.tools.emoji.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.tools.emoji.core.R;

public final class FragmentEmojisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView emojiListView;

  private FragmentEmojisBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView emojiListView) {
    this.rootView = rootView;
    this.emojiListView = emojiListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static FragmentEmojisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmojisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives matching layout params, and attaching happens
    // separately below. This means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_emojis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmojisBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.emoji_list_view;
      RecyclerView emojiListView = ViewBindings.findChildViewById(rootView, id);
      if (emojiListView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. Any other view passed here throws
      // a ClassCastException instead of the missing-view error.
      return new FragmentEmojisBinding((ConstraintLayout) rootView, emojiListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
