/*
 * Holds typed references to the views of the dialog_edit_text layout: a RelativeLayout root with a
 * clear icon, an edit field and a title. Callers either inflate the layout through one of the
 * inflate overloads or pass an existing root to bind. Both paths end in bind, which looks up each
 * child by id and throws as soon as one is absent, so every field is non-null once an instance
 * exists.
 */
package com.fenvaro.note.dialog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.note.dialog.R;

public final class DialogEditTextBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView cleanIv;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final AppCompatTextView titleTv;

  public DialogEditTextBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView cleanIv, @NonNull AppCompatEditText editText,
      @NonNull AppCompatTextView titleTv) {
    this.rootView = rootView;
    this.cleanIv = cleanIv;
    this.editText = editText;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so parent only supplies layout params and
    // attaching happens separately below. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditTextBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break it names the missing view for the error
    // message.
    int id;
    missingId: {
      id = R.id.clean_iv;
      AppCompatImageView cleanIv = ViewBindings.findChildViewById(rootView, id);
      if (cleanIv == null) {
        break missingId;
      }

      id = R.id.edit_text;
      AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.title_tv;
      AppCompatTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the bound view's root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new DialogEditTextBinding((RelativeLayout) rootView, cleanIv, editText, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
