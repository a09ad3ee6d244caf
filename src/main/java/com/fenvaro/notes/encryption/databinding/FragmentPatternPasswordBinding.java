/*
 * Gives typed access to the views of the pattern-password screen. inflate builds
 * R.layout.fragment_pattern_password and passes its root to bind. bind finds six required children
 * by id and constructs the binding, or throws a NullPointerException naming the first one absent.
 * The root must be a ConstraintLayout, because bind casts it to that type before construction.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.fenvaro.tools.patternlocker.PatternLockerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentPatternPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Guideline is required here like any visible view, so removing it from the layout makes bind
   * throw even though it draws nothing on screen.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MaterialButton nextBt;

  /**
   * The field is typed as PatternLockerView from a separate library package. The layout must
   * declare that class at pattern_locker_view, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final PatternLockerView patternLockerView;

  @NonNull
  public final MaterialButton redrawBt;

  @NonNull
  public final MaterialTextView setPasswordTipDescTv;

  @NonNull
  public final MaterialTextView setPasswordTipTitleTv;

  public FragmentPatternPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull MaterialButton nextBt,
      @NonNull PatternLockerView patternLockerView, @NonNull MaterialButton redrawBt,
      @NonNull MaterialTextView setPasswordTipDescTv,
      @NonNull MaterialTextView setPasswordTipTitleTv) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.nextBt = nextBt;
    this.patternLockerView = patternLockerView;
    this.redrawBt = redrawBt;
    this.setPasswordTipDescTv = setPasswordTipDescTv;
    this.setPasswordTipTitleTv = setPasswordTipTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPatternPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatternPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps LayoutParams suited to that container while
    // returning the layout root itself to bind. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pattern_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatternPasswordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view so its id can be reported.
    int id;
    // The lookups run guideline, next_bt, pattern_locker_view, redraw_bt, and then the two tip
    // texts. If both redraw_bt and set_password_tip_title_tv are missing, only redraw_bt is named
    // in the exception.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.next_bt;
      MaterialButton nextBt = ViewBindings.findChildViewById(rootView, id);
      if (nextBt == null) {
        break missingId;
      }

      id = R.id.pattern_locker_view;
      PatternLockerView patternLockerView = ViewBindings.findChildViewById(rootView, id);
      if (patternLockerView == null) {
        break missingId;
      }

      id = R.id.redraw_bt;
      MaterialButton redrawBt = ViewBindings.findChildViewById(rootView, id);
      if (redrawBt == null) {
        break missingId;
      }

      id = R.id.set_password_tip_desc_tv;
      MaterialTextView setPasswordTipDescTv = ViewBindings.findChildViewById(rootView, id);
      if (setPasswordTipDescTv == null) {
        break missingId;
      }

      id = R.id.set_password_tip_title_tv;
      MaterialTextView setPasswordTipTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (setPasswordTipTitleTv == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root cast throws ClassCastException if the
      // view passed to bind is not a ConstraintLayout.
      return new FragmentPatternPasswordBinding((ConstraintLayout) rootView, guideline, nextBt,
          patternLockerView, redrawBt, setPasswordTipDescTv, setPasswordTipTitleTv);
    }
    // id holds the failed lookup, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
