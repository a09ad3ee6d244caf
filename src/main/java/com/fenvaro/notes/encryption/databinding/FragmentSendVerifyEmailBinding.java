/*
 * Holds typed references to the views of the email-verification screen. inflate builds
 * R.layout.fragment_send_verify_email and hands its root to bind. bind requires all eight named
 * children and constructs the holder, or throws naming the first one absent. Unlike the other
 * screens, the root is a NestedScrollView. The ConstraintLayout in contentLayout is a child bound
 * by id, not the root.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.fenvaro.notes.encryption.weight.CountDownTextView;
import com.fenvaro.notes.encryption.weight.SeparatedEditText;
import com.fenvaro.tools.btnloader.LoadingButton;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentSendVerifyEmailBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView because bind casts the supplied view to that class. Passing the
   * ConstraintLayout content view instead of the root fails that cast.
   */
  @NonNull
  public final NestedScrollView rootView;

  /**
   * The field is typed as LoadingButton from a separate library package. The layout must declare
   * that class at confirm_bt, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LoadingButton confirmBt;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialTextView feedbackTv;

  /**
   * Typed as the project's CountDownTextView, not a plain text view. A different class at
   * get_verify_code_tv fails the assignment in bind.
   */
  @NonNull
  public final CountDownTextView getVerifyCodeTv;

  /**
   * The field name equals its id, linearLayoutCompat, because that id is written in camel case in
   * the layout rather than in the snake case the other ids use.
   */
  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final MaterialTextView titleTv;

  @NonNull
  public final MaterialTextView verifyEmailTipTv;

  /**
   * Typed as the project's SeparatedEditText. Like every custom type here, it must match the class
   * declared at verify_et.
   */
  @NonNull
  public final SeparatedEditText verifyEt;

  public FragmentSendVerifyEmailBinding(@NonNull NestedScrollView rootView,
      @NonNull LoadingButton confirmBt, @NonNull ConstraintLayout contentLayout,
      @NonNull MaterialTextView feedbackTv, @NonNull CountDownTextView getVerifyCodeTv,
      @NonNull LinearLayoutCompat linearLayoutCompat, @NonNull MaterialTextView titleTv,
      @NonNull MaterialTextView verifyEmailTipTv, @NonNull SeparatedEditText verifyEt) {
    this.rootView = rootView;
    this.confirmBt = confirmBt;
    this.contentLayout = contentLayout;
    this.feedbackTv = feedbackTv;
    this.getVerifyCodeTv = getVerifyCodeTv;
    this.linearLayoutCompat = linearLayoutCompat;
    this.titleTv = titleTv;
    this.verifyEmailTipTv = verifyEmailTipTv;
    this.verifyEt = verifyEt;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendVerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields params for that container and still
    // returns the scroll view root for bind. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_send_verify_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendVerifyEmailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view so its id can be reported.
    int id;
    // The order is confirm_bt, content_layout, feedback_tv, get_verify_code_tv,
    // linearLayoutCompat, title_tv, verify_email_tip_tv, then verify_et. For example, with both
    // title_tv and verify_et missing, the exception reports title_tv.
    missingId: {
      id = R.id.confirm_bt;
      LoadingButton confirmBt = ViewBindings.findChildViewById(rootView, id);
      if (confirmBt == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.feedback_tv;
      MaterialTextView feedbackTv = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTv == null) {
        break missingId;
      }

      id = R.id.get_verify_code_tv;
      CountDownTextView getVerifyCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (getVerifyCodeTv == null) {
        break missingId;
      }

      // This id is used exactly as declared in camel case, unlike its snake case neighbours.
      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.title_tv;
      MaterialTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.verify_email_tip_tv;
      MaterialTextView verifyEmailTipTv = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailTipTv == null) {
        break missingId;
      }

      id = R.id.verify_et;
      SeparatedEditText verifyEt = ViewBindings.findChildViewById(rootView, id);
      if (verifyEt == null) {
        break missingId;
      }

      // Reached only when all eight children were found. The cast throws ClassCastException if the
      // view given to bind is not a NestedScrollView.
      return new FragmentSendVerifyEmailBinding((NestedScrollView) rootView, confirmBt, contentLayout,
          feedbackTv, getVerifyCodeTv, linearLayoutCompat, titleTv, verifyEmailTipTv, verifyEt);
    }
    // id still holds the lookup that came back null, and the message includes its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
