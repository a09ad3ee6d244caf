/*
 * Binds the e-mail settings layout: an e-mail text field with a clear icon, an error tip, back and
 * next buttons, two title texts, a card and two guidelines. bind resolves ten required children of
 * the root by id, and the first that cannot be found ends binding with an exception naming it. The
 * inflate overloads inflate the layout, optionally add it to a parent, then bind it, so the
 * finished binding always has every reference.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentEmailSettingsBinding implements ViewBinding {
    /**
     * The layout root. bind casts it without checking, so the layout's top element must be a
     * ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton backBt;

    @NonNull
    public final AppCompatImageView emailClearIv;

    @NonNull
    public final AppCompatEditText emailEt;

    @NonNull
    public final MaterialTextView errorEmailTipTv;

    /**
     * Guidelines are positioning lines for the constraints rather than visible controls. They are
     * still required, so removing either from the layout makes bind throw.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guideline2;

    /**
     * Named after its type, unlike the other fields. The name follows the id materialCardView
     * exactly.
     */
    @NonNull
    public final MaterialCardView materialCardView;

    @NonNull
    public final MaterialButton nextBt;

    @NonNull
    public final MaterialTextView selectGmailEmailTv;

    @NonNull
    public final MaterialTextView setEmailTitleTv;

    /**
     * Stores the references as given, with no null or type check. Only bind enforces that every
     * view exists.
     */
    public FragmentEmailSettingsBinding(@NonNull ConstraintLayout rootView,
        @NonNull MaterialButton backBt, @NonNull AppCompatImageView emailClearIv,
        @NonNull AppCompatEditText emailEt, @NonNull MaterialTextView errorEmailTipTv,
        @NonNull Guideline guideline, @NonNull Guideline guideline2,
        @NonNull MaterialCardView materialCardView, @NonNull MaterialButton nextBt,
        @NonNull MaterialTextView selectGmailEmailTv, @NonNull MaterialTextView setEmailTitleTv) {
        this.rootView = rootView;
        this.backBt = backBt;
        this.emailClearIv = emailClearIv;
        this.emailEt = emailEt;
        this.errorEmailTipTv = errorEmailTipTv;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.materialCardView = materialCardView;
        this.nextBt = nextBt;
        this.selectGmailEmailTv = selectGmailEmailTv;
        this.setEmailTitleTv = setEmailTitleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEmailSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no layout parameters from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEmailSettingsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false at inflation. When attachToParent is true, the root is added by
        // addView below, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_email_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEmailSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup breaks here with id left at that view's id. For example, if email_et is
        // missing, back_bt and email_clear_iv resolve first, and the exception then names
        // email_et.
        missingId: {
            id = R.id.back_bt;
            MaterialButton backBt = ViewBindings.findChildViewById(rootView, id);
            if (backBt == null) {
                break missingId;
            }

            id = R.id.email_clear_iv;
            AppCompatImageView emailClearIv = ViewBindings.findChildViewById(rootView, id);
            if (emailClearIv == null) {
                break missingId;
            }

            id = R.id.email_et;
            AppCompatEditText emailEt = ViewBindings.findChildViewById(rootView, id);
            if (emailEt == null) {
                break missingId;
            }

            id = R.id.error_email_tip_tv;
            MaterialTextView errorEmailTipTv = ViewBindings.findChildViewById(rootView, id);
            if (errorEmailTipTv == null) {
                break missingId;
            }

            // Looked up like any other child. A Guideline missing from the layout is reported the
            // same way as a missing button.
            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            // The id's mixed-case style differs from the other ids, and the lookup must use it
            // exactly as written.
            id = R.id.materialCardView;
            MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
            if (materialCardView == null) {
                break missingId;
            }

            id = R.id.next_bt;
            MaterialButton nextBt = ViewBindings.findChildViewById(rootView, id);
            if (nextBt == null) {
                break missingId;
            }

            id = R.id.select_gmail_email_tv;
            MaterialTextView selectGmailEmailTv = ViewBindings.findChildViewById(rootView, id);
            if (selectGmailEmailTv == null) {
                break missingId;
            }

            id = R.id.set_email_title_tv;
            MaterialTextView setEmailTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (setEmailTitleTv == null) {
                break missingId;
            }

            // Runs only once all ten views are found. The unchecked cast of rootView can still
            // throw here.
            return new FragmentEmailSettingsBinding((ConstraintLayout) rootView, backBt,
                emailClearIv, emailEt, errorEmailTipTv, guideline, guideline2, materialCardView,
                nextBt, selectGmailEmailTv, setEmailTitleTv);
        }
        // Converts the integer id to its package:id/name form so the message identifies which
        // required view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
