/*
 * Holds direct references to every view of the PIN lock layout: a title, an image, a
 * forgot-password text, ten digit keys, a delete key, a fingerprint key, the input display and
 * their containers. Inflating goes through bind, which resolves all twenty-eight children by id in
 * a fixed order and stops at the first one it cannot find, throwing with that id's resource name.
 * Each digit key is a pair: a card acting as the touch area and a text view inside it, and both
 * must exist for binding to succeed. Once built, the references never change.
 */
package com.fenvaro.notes.encryption.databinding;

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

import com.fenvaro.notes.encryption.R;
import com.fenvaro.notes.encryption.weight.NumberPasswordInputView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentAppLockPinBinding implements ViewBinding {
    /**
     * Root of the layout. bind casts the incoming view to ConstraintLayout without checking, so a
     * different root type fails with a ClassCastException before the constructor runs.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView appIv;

    /**
     * Card for the fingerprint key. Like every other field, it is required, so a layout variant
     * without it cannot be bound.
     */
    @NonNull
    public final MaterialCardView fingerprintLayout;

    @NonNull
    public final MaterialTextView forgotPasswordTv;

    /**
     * From here, each digit from 0 to 9 has two fields: the card named numberNLayout and the text
     * named numberNTv. The two are looked up separately, so a card missing its text still makes
     * bind fail.
     */
    @NonNull
    public final MaterialCardView number0Layout;

    /**
     * Text view of the 0 key. It is resolved right after its card, so when both are missing the
     * error names the card's id.
     */
    @NonNull
    public final MaterialTextView number0Tv;

    @NonNull
    public final MaterialCardView number1Layout;

    @NonNull
    public final MaterialTextView number1Tv;

    @NonNull
    public final MaterialCardView number2Layout;

    @NonNull
    public final MaterialTextView number2Tv;

    @NonNull
    public final MaterialCardView number3Layout;

    @NonNull
    public final MaterialTextView number3Tv;

    @NonNull
    public final MaterialCardView number4Layout;

    @NonNull
    public final MaterialTextView number4Tv;

    @NonNull
    public final MaterialCardView number5Layout;

    @NonNull
    public final MaterialTextView number5Tv;

    @NonNull
    public final MaterialCardView number6Layout;

    @NonNull
    public final MaterialTextView number6Tv;

    @NonNull
    public final MaterialCardView number7Layout;

    @NonNull
    public final MaterialTextView number7Tv;

    @NonNull
    public final MaterialCardView number8Layout;

    @NonNull
    public final MaterialTextView number8Tv;

    @NonNull
    public final MaterialCardView number9Layout;

    @NonNull
    public final MaterialTextView number9Tv;

    /**
     * Container for the digit grid, itself bound as a plain child of the root rather than through
     * its own binding.
     */
    @NonNull
    public final ConstraintLayout numberContainerLayout;

    /**
     * Card for the delete key. Unlike the digit keys, it has no separate text field.
     */
    @NonNull
    public final MaterialCardView numberDeleteLayout;

    /**
     * The PIN display widget, bound under its own class type. The generic lookup casts to that
     * type, so a view of another class under this id throws a ClassCastException.
     */
    @NonNull
    public final NumberPasswordInputView numberPasswordInputView;

    /**
     * Outer linear container, distinct from the ConstraintLayout root and from
     * numberContainerLayout.
     */
    @NonNull
    public final LinearLayoutCompat numberRootLayout;

    /**
     * Title text above the input. It is the last id bind checks.
     */
    @NonNull
    public final MaterialTextView numberTipTitleTv;

    /**
     * Parameters follow field declaration order. Each digit's card comes before its text, and this
     * is the same order bind resolves the views in.
     */
    public FragmentAppLockPinBinding(@NonNull ConstraintLayout rootView,
        @NonNull AppCompatImageView appIv, @NonNull MaterialCardView fingerprintLayout,
        @NonNull MaterialTextView forgotPasswordTv, @NonNull MaterialCardView number0Layout,
        @NonNull MaterialTextView number0Tv, @NonNull MaterialCardView number1Layout,
        @NonNull MaterialTextView number1Tv, @NonNull MaterialCardView number2Layout,
        @NonNull MaterialTextView number2Tv, @NonNull MaterialCardView number3Layout,
        @NonNull MaterialTextView number3Tv, @NonNull MaterialCardView number4Layout,
        @NonNull MaterialTextView number4Tv, @NonNull MaterialCardView number5Layout,
        @NonNull MaterialTextView number5Tv, @NonNull MaterialCardView number6Layout,
        @NonNull MaterialTextView number6Tv, @NonNull MaterialCardView number7Layout,
        @NonNull MaterialTextView number7Tv, @NonNull MaterialCardView number8Layout,
        @NonNull MaterialTextView number8Tv, @NonNull MaterialCardView number9Layout,
        @NonNull MaterialTextView number9Tv, @NonNull ConstraintLayout numberContainerLayout,
        @NonNull MaterialCardView numberDeleteLayout,
        @NonNull NumberPasswordInputView numberPasswordInputView,
        @NonNull LinearLayoutCompat numberRootLayout, @NonNull MaterialTextView numberTipTitleTv) {
        // Assignment only, with no validation. Constructing directly with nulls would break the
        // non-null promise the annotations make to callers.
        this.rootView = rootView;
        this.appIv = appIv;
        this.fingerprintLayout = fingerprintLayout;
        this.forgotPasswordTv = forgotPasswordTv;
        this.number0Layout = number0Layout;
        this.number0Tv = number0Tv;
        this.number1Layout = number1Layout;
        this.number1Tv = number1Tv;
        this.number2Layout = number2Layout;
        this.number2Tv = number2Tv;
        this.number3Layout = number3Layout;
        this.number3Tv = number3Tv;
        this.number4Layout = number4Layout;
        this.number4Tv = number4Tv;
        this.number5Layout = number5Layout;
        this.number5Tv = number5Tv;
        this.number6Layout = number6Layout;
        this.number6Tv = number6Tv;
        this.number7Layout = number7Layout;
        this.number7Tv = number7Tv;
        this.number8Layout = number8Layout;
        this.number8Tv = number8Tv;
        this.number9Layout = number9Layout;
        this.number9Tv = number9Tv;
        this.numberContainerLayout = numberContainerLayout;
        this.numberDeleteLayout = numberDeleteLayout;
        this.numberPasswordInputView = numberPasswordInputView;
        this.numberRootLayout = numberRootLayout;
        this.numberTipTitleTv = numberTipTitleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout stored at construction, so repeated calls always give
        // one object.
        return rootView;
    }

    @NonNull
    public static FragmentAppLockPinBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment. The caller must then add getRoot to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAppLockPinBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters. Attachment happens through addView,
        // which requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_app_lock_pin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAppLockPinBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: any null lookup jumps past the constructor call to the throw below.
        // Because id is reassigned just before each lookup, the reported id is always the one that
        // failed.
        missingId: {
            // Lookups run in this order, and the order affects only which missing id gets
            // reported. For example, with both app_iv and number_5_tv absent, only app_iv is
            // named.
            id = R.id.app_iv;
            AppCompatImageView appIv = ViewBindings.findChildViewById(rootView, id);
            if (appIv == null) {
                break missingId;
            }

            // findChildViewById searches the descendants of rootView and returns null when none
            // has this id. That null is what triggers the break.
            id = R.id.fingerprint_layout;
            MaterialCardView fingerprintLayout = ViewBindings.findChildViewById(rootView, id);
            if (fingerprintLayout == null) {
                break missingId;
            }

            id = R.id.forgot_password_tv;
            MaterialTextView forgotPasswordTv = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordTv == null) {
                break missingId;
            }

            // Digit keys are resolved 0 through 9, each as card then text. Twenty lookups happen
            // here, each with its own null check.
            id = R.id.number_0_layout;
            MaterialCardView number0Layout = ViewBindings.findChildViewById(rootView, id);
            if (number0Layout == null) {
                break missingId;
            }

            // If this text view is missing but its card was found, id is R.id.number_0_tv and the
            // message reports number_0_tv.
            id = R.id.number_0_tv;
            MaterialTextView number0Tv = ViewBindings.findChildViewById(rootView, id);
            if (number0Tv == null) {
                break missingId;
            }

            id = R.id.number_1_layout;
            MaterialCardView number1Layout = ViewBindings.findChildViewById(rootView, id);
            if (number1Layout == null) {
                break missingId;
            }

            id = R.id.number_1_tv;
            MaterialTextView number1Tv = ViewBindings.findChildViewById(rootView, id);
            if (number1Tv == null) {
                break missingId;
            }

            id = R.id.number_2_layout;
            MaterialCardView number2Layout = ViewBindings.findChildViewById(rootView, id);
            if (number2Layout == null) {
                break missingId;
            }

            id = R.id.number_2_tv;
            MaterialTextView number2Tv = ViewBindings.findChildViewById(rootView, id);
            if (number2Tv == null) {
                break missingId;
            }

            id = R.id.number_3_layout;
            MaterialCardView number3Layout = ViewBindings.findChildViewById(rootView, id);
            if (number3Layout == null) {
                break missingId;
            }

            id = R.id.number_3_tv;
            MaterialTextView number3Tv = ViewBindings.findChildViewById(rootView, id);
            if (number3Tv == null) {
                break missingId;
            }

            id = R.id.number_4_layout;
            MaterialCardView number4Layout = ViewBindings.findChildViewById(rootView, id);
            if (number4Layout == null) {
                break missingId;
            }

            id = R.id.number_4_tv;
            MaterialTextView number4Tv = ViewBindings.findChildViewById(rootView, id);
            if (number4Tv == null) {
                break missingId;
            }

            id = R.id.number_5_layout;
            MaterialCardView number5Layout = ViewBindings.findChildViewById(rootView, id);
            if (number5Layout == null) {
                break missingId;
            }

            id = R.id.number_5_tv;
            MaterialTextView number5Tv = ViewBindings.findChildViewById(rootView, id);
            if (number5Tv == null) {
                break missingId;
            }

            id = R.id.number_6_layout;
            MaterialCardView number6Layout = ViewBindings.findChildViewById(rootView, id);
            if (number6Layout == null) {
                break missingId;
            }

            id = R.id.number_6_tv;
            MaterialTextView number6Tv = ViewBindings.findChildViewById(rootView, id);
            if (number6Tv == null) {
                break missingId;
            }

            id = R.id.number_7_layout;
            MaterialCardView number7Layout = ViewBindings.findChildViewById(rootView, id);
            if (number7Layout == null) {
                break missingId;
            }

            id = R.id.number_7_tv;
            MaterialTextView number7Tv = ViewBindings.findChildViewById(rootView, id);
            if (number7Tv == null) {
                break missingId;
            }

            id = R.id.number_8_layout;
            MaterialCardView number8Layout = ViewBindings.findChildViewById(rootView, id);
            if (number8Layout == null) {
                break missingId;
            }

            id = R.id.number_8_tv;
            MaterialTextView number8Tv = ViewBindings.findChildViewById(rootView, id);
            if (number8Tv == null) {
                break missingId;
            }

            id = R.id.number_9_layout;
            MaterialCardView number9Layout = ViewBindings.findChildViewById(rootView, id);
            if (number9Layout == null) {
                break missingId;
            }

            id = R.id.number_9_tv;
            MaterialTextView number9Tv = ViewBindings.findChildViewById(rootView, id);
            if (number9Tv == null) {
                break missingId;
            }

            // The grid container is checked only after all digit views are found, even though it
            // presumably encloses them. A missing container is reported only if every key view
            // exists.
            id = R.id.number_container_layout;
            ConstraintLayout numberContainerLayout = ViewBindings.findChildViewById(rootView, id);
            if (numberContainerLayout == null) {
                break missingId;
            }

            id = R.id.number_delete_layout;
            MaterialCardView numberDeleteLayout = ViewBindings.findChildViewById(rootView, id);
            if (numberDeleteLayout == null) {
                break missingId;
            }

            // Typed lookup for the custom input widget. The cast happens at this assignment, so a
            // mismatch throws here rather than being reported as missing.
            id = R.id.number_password_input_view;
            NumberPasswordInputView numberPasswordInputView = ViewBindings.findChildViewById(rootView, id);
            if (numberPasswordInputView == null) {
                break missingId;
            }

            // Reaching this step means every earlier view resolved. Only this view and the title
            // remain.
            id = R.id.number_root_layout;
            LinearLayoutCompat numberRootLayout = ViewBindings.findChildViewById(rootView, id);
            if (numberRootLayout == null) {
                break missingId;
            }

            id = R.id.number_tip_title_tv;
            MaterialTextView numberTipTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (numberTipTitleTv == null) {
                break missingId;
            }

            // Reached only when all twenty-eight lookups succeeded. The root is cast here, so a
            // non-ConstraintLayout root fails at this point after every child was found.
            return new FragmentAppLockPinBinding((ConstraintLayout) rootView, appIv,
                fingerprintLayout, forgotPasswordTv, number0Layout, number0Tv, number1Layout,
                number1Tv, number2Layout, number2Tv, number3Layout, number3Tv, number4Layout,
                number4Tv, number5Layout, number5Tv, number6Layout, number6Tv, number7Layout,
                number7Tv, number8Layout, number8Tv, number9Layout, number9Tv,
                numberContainerLayout, numberDeleteLayout, numberPasswordInputView,
                numberRootLayout, numberTipTitleTv);
        }
        // id still holds the failed lookup's id. getResourceName resolves it through the root's
        // Resources, so the message shows a readable package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
