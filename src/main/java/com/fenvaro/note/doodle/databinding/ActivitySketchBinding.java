/*
 * Links the views of the `activity_sketch` layout to typed fields so the sketch screen can reach
 * its drawing area, menu, toolbar buttons and hint without repeated id lookups. `inflate` builds
 * the layout and passes it to `bind`, which finds each required child by id and stops at the first
 * one absent, throwing with that view's resource name. The fields are final and set once in the
 * constructor, so a binding always holds every view or is never created.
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
import com.fenvaro.note.doodle.weight.DoodleLayout;
import com.fenvaro.note.doodle.weight.DoodleMenuLayout;

/**
 * Exposes one non-null field per view in the layout that has an id; `getRoot` returns the root
 * `ConstraintLayout`.
 */
public final class ActivitySketchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final DoodleLayout doodleLayout;

  @NonNull
  public final DoodleMenuLayout doodleMenuLayout;

  @NonNull
  public final AppCompatImageView forwardIv;

  /**
   * Typed as a plain `View` because only the base view type is exposed for this divider.
   */
  @NonNull
  public final View fragmentSketchActionbarSplit;

  @NonNull
  public final LinearLayoutCompat hintLayout;

  @NonNull
  public final AppCompatImageView saveIv;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final AppCompatImageView undoIv;

  public ActivitySketchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backIv, @NonNull DoodleLayout doodleLayout,
      @NonNull DoodleMenuLayout doodleMenuLayout, @NonNull AppCompatImageView forwardIv,
      @NonNull View fragmentSketchActionbarSplit, @NonNull LinearLayoutCompat hintLayout,
      @NonNull AppCompatImageView saveIv, @NonNull ConstraintLayout toolbarLayout,
      @NonNull AppCompatImageView undoIv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.doodleLayout = doodleLayout;
    this.doodleMenuLayout = doodleMenuLayout;
    this.forwardIv = forwardIv;
    this.fragmentSketchActionbarSplit = fragmentSketchActionbarSplit;
    this.hintLayout = hintLayout;
    this.saveIv = saveIv;
    this.toolbarLayout = toolbarLayout;
    this.undoIv = undoIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySketchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySketchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent is still passed so the root's layout params come
    // from it. Attaching is then done by hand only when `attachToParent` is true, which needs a
    // non-null `parent`.
    View root = inflater.inflate(R.layout.activity_sketch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySketchBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.back_iv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.doodle_layout;
      DoodleLayout doodleLayout = ViewBindings.findChildViewById(rootView, id);
      if (doodleLayout == null) {
        break missingId;
      }

      id = R.id.doodle_menu_layout;
      DoodleMenuLayout doodleMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (doodleMenuLayout == null) {
        break missingId;
      }

      id = R.id.forward_iv;
      AppCompatImageView forwardIv = ViewBindings.findChildViewById(rootView, id);
      if (forwardIv == null) {
        break missingId;
      }

      id = R.id.fragment_sketch_actionbar_split;
      View fragmentSketchActionbarSplit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSketchActionbarSplit == null) {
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

      id = R.id.toolbar_layout;
      ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.undo_iv;
      AppCompatImageView undoIv = ViewBindings.findChildViewById(rootView, id);
      if (undoIv == null) {
        break missingId;
      }

      // The cast needs the given view to be the layout's root `ConstraintLayout`; any other view
      // type throws `ClassCastException`.
      return new ActivitySketchBinding((ConstraintLayout) rootView, backIv, doodleLayout,
          doodleMenuLayout, forwardIv, fragmentSketchActionbarSplit, hintLayout, saveIv,
          toolbarLayout, undoIv);
    }
    // Turns the numeric id of the first view not found into its resource name, so the message says
    // which view is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
