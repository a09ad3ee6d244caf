/*
 * Binds the activity_graffiti layout: bind looks up each required child by id under the given root
 * and hands them to the constructor, and both inflate overloads inflate the layout and then call
 * bind. The fields are public and final, so a caller reads the child views straight from the
 * binding. If a child is missing, bind throws instead of returning a partial binding, and the
 * message names the missing id.
 */
package com.fenvaro.note.doodle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.note.doodle.R;
import com.fenvaro.note.doodle.weight.DoodlePenLayout;
import com.fenvaro.note.doodle.weight.GraffitiLayout;

/**
 * View binding for R.layout.activity_graffiti; every field is a required child.
 */
public final class ActivityGraffitiBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it, and it is the view to pass to setContentView
   * or to add to a parent.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final DoodlePenLayout doodleMenuLayout;

  @NonNull
  public final AppCompatImageView forwardIv;

  @NonNull
  public final GraffitiLayout graffitiLayout;

  @NonNull
  public final LinearLayoutCompat hintLayout;

  @NonNull
  public final AppCompatImageView saveIv;

  @NonNull
  public final AppCompatImageView undoIv;

  public ActivityGraffitiBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backIv, @NonNull DoodlePenLayout doodleMenuLayout,
      @NonNull AppCompatImageView forwardIv, @NonNull GraffitiLayout graffitiLayout,
      @NonNull LinearLayoutCompat hintLayout, @NonNull AppCompatImageView saveIv,
      @NonNull AppCompatImageView undoIv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.doodleMenuLayout = doodleMenuLayout;
    this.forwardIv = forwardIv;
    this.graffitiLayout = graffitiLayout;
    this.hintLayout = hintLayout;
    this.saveIv = saveIv;
    this.undoIv = undoIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching. The caller must add getRoot to a view tree
   * itself.
   */
  @NonNull
  public static ActivityGraffitiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGraffitiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false so that root is the layout's own top
    // view rather than parent. Attaching is then done by hand, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_graffiti, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGraffitiBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block with its id for the error below.
    int id;
    missingId: {
      // Each lookup sets id first, so on a break id still holds the view that was not found.
      id = R.id.back_iv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.doodle_menu_layout;
      DoodlePenLayout doodleMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (doodleMenuLayout == null) {
        break missingId;
      }

      id = R.id.forward_iv;
      AppCompatImageView forwardIv = ViewBindings.findChildViewById(rootView, id);
      if (forwardIv == null) {
        break missingId;
      }

      id = R.id.graffiti_layout;
      GraffitiLayout graffitiLayout = ViewBindings.findChildViewById(rootView, id);
      if (graffitiLayout == null) {
        break missingId;
      }

      id = R.id.hint_layout;
      LinearLayoutCompat hintLayout = ViewBindings.findChildViewById(rootView, id);
      if (hintLayout == null) {
        break missingId;
      }

      id = R.id.save_iv;
      AppCompatImageView saveIv = ViewBindings.findChildViewById(rootView, id);
      if (saveIv == null) {
        break missingId;
      }

      id = R.id.undo_iv;
      AppCompatImageView undoIv = ViewBindings.findChildViewById(rootView, id);
      if (undoIv == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root that is not a ConstraintLayout fails here with
      // ClassCastException.
      return new ActivityGraffitiBinding((ConstraintLayout) rootView, backIv, doodleMenuLayout,
          forwardIv, graffitiLayout, hintLayout, saveIv, undoIv);
    }
    // getResourceName turns the numeric id into its resource name for a readable error, e.g. one
    // ending in id/save_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
