/*
 * Gives typed access to the verification-code dialog's views: a loading confirm button, a code
 * view, and a text input with its layout under a LinearLayoutCompat root. Only bind is provided,
 * so the caller inflates the layout itself and passes the root in. bind returns a binding only
 * when all four children are found and otherwise throws, naming the first missing id.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.fenvaro.notes.encryption.weight.ValidationCodeView;
import com.fenvaro.tools.btnloader.LoadingButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogVerifyCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final LoadingButton confirmBt;

  @NonNull
  public final ValidationCodeView verifyCodeView;

  @NonNull
  public final TextInputEditText verifyEt;

  @NonNull
  public final TextInputLayout verifyEtLayout;

  /**
   * Stores the four views and the root unchecked. bind is the path that confirms they exist.
   */
  public DialogVerifyCodeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LoadingButton confirmBt, @NonNull ValidationCodeView verifyCodeView,
      @NonNull TextInputEditText verifyEt, @NonNull TextInputLayout verifyEtLayout) {
    this.rootView = rootView;
    this.confirmBt = confirmBt;
    this.verifyCodeView = verifyCodeView;
    this.verifyEt = verifyEt;
    this.verifyEtLayout = verifyEtLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVerifyCodeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // The confirm button is checked first, so if it and the input field are both absent, the
      // error names confirm_bt.
      id = R.id.confirm_bt;
      LoadingButton confirmBt = ViewBindings.findChildViewById(rootView, id);
      if (confirmBt == null) {
        break missingId;
      }

      id = R.id.verify_code_view;
      ValidationCodeView verifyCodeView = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeView == null) {
        break missingId;
      }

      id = R.id.verify_et;
      TextInputEditText verifyEt = ViewBindings.findChildViewById(rootView, id);
      if (verifyEt == null) {
        break missingId;
      }

      id = R.id.verify_et_layout;
      TextInputLayout verifyEtLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyEtLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after all children are found. A root of
      // another type throws ClassCastException here.
      return new DialogVerifyCodeBinding((LinearLayoutCompat) rootView, confirmBt, verifyCodeView,
          verifyEt, verifyEtLayout);
    }
    // Uses the id left by the failed step to produce a readable resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
