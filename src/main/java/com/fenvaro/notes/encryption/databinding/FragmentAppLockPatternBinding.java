/*
 * Holds direct references to the views of the pattern-lock layout, so callers can reach each view
 * without searching the hierarchy. Either inflate overload builds the layout and passes its root
 * to bind. bind looks up five required children by id and throws if any one is absent, so every
 * instance it returns has all fields set. The fields are final and fixed at construction, and
 * getRoot hands back the top ConstraintLayout for the caller to show.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.fenvaro.tools.patternlocker.PatternLockerView;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentAppLockPatternBinding implements ViewBinding {
    /**
     * Top of the layout. bind casts the passed root to this type, so a layout whose root is not a
     * ConstraintLayout fails there with a ClassCastException.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView appIv;

    @NonNull
    public final MaterialTextView forgotPasswordTv;

    @NonNull
    public final PatternLockerView patternLockerView;

    @NonNull
    public final MaterialTextView useFingerprintTv;

    @NonNull
    public final MaterialTextView usePatternTipTitleTv;

    public FragmentAppLockPatternBinding(@NonNull ConstraintLayout rootView,
        @NonNull AppCompatImageView appIv, @NonNull MaterialTextView forgotPasswordTv,
        @NonNull PatternLockerView patternLockerView, @NonNull MaterialTextView useFingerprintTv,
        @NonNull MaterialTextView usePatternTipTitleTv) {
        // Only stores references and runs no null check, so the non-null guarantee holds only for
        // instances built through bind.
        this.rootView = rootView;
        this.appIv = appIv;
        this.forgotPasswordTv = forgotPasswordTv;
        this.patternLockerView = patternLockerView;
        this.useFingerprintTv = useFingerprintTv;
        this.usePatternTipTitleTv = usePatternTipTitleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAppLockPatternBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflater has no container from which to build layout parameters
        // for the root view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAppLockPatternBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attachment is requested, so the parent still
        // supplies layout parameters and the root is added explicitly just below. A true
        // attachToParent therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_app_lock_pattern, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAppLockPatternBinding bind(@NonNull View rootView) {
        int id;
        // A lookup that returns null breaks out of this block while id still holds the id just
        // tried, so the error names the first missing view. For example, if pattern_locker_view is
        // absent, appIv and forgotPasswordTv are found, id ends as R.id.pattern_locker_view, and
        // the exception reports that name.
        missingId: {
            id = R.id.app_iv;
            AppCompatImageView appIv = ViewBindings.findChildViewById(rootView, id);
            if (appIv == null) {
                break missingId;
            }

            id = R.id.forgot_password_tv;
            MaterialTextView forgotPasswordTv = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordTv == null) {
                break missingId;
            }

            id = R.id.pattern_locker_view;
            PatternLockerView patternLockerView = ViewBindings.findChildViewById(rootView, id);
            if (patternLockerView == null) {
                break missingId;
            }

            id = R.id.use_fingerprint_tv;
            MaterialTextView useFingerprintTv = ViewBindings.findChildViewById(rootView, id);
            if (useFingerprintTv == null) {
                break missingId;
            }

            id = R.id.use_pattern_tip_title_tv;
            MaterialTextView usePatternTipTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (usePatternTipTitleTv == null) {
                break missingId;
            }

            return new FragmentAppLockPatternBinding((ConstraintLayout) rootView, appIv,
                forgotPasswordTv, patternLockerView, useFingerprintTv, usePatternTipTitleTv);
        }
        // getResourceName returns the full package:type/entry form of the id, which gives a
        // readable message instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
