/*
 * Wraps the inflated fragment_use_pin layout so callers get typed references to its views instead
 * of repeated id lookups. Either inflate overload inflates the layout and hands the root to bind.
 * bind looks up each required child by id in a fixed order, then either builds a binding from all
 * of them or throws naming the first one absent. A binding is immutable: the constructor only
 * stores references, and getRoot returns the same root that bind received, so callers put that
 * root on screen and use the other fields for listeners and text.
 */
package com.fenvaro.notes.encryption.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.encryption.R;
import com.fenvaro.notes.encryption.weight.NumberPasswordInputView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Each instance is tied to the single view tree it was bound from; a freshly inflated copy of the
 * layout needs a new instance from inflate or bind.
 */
public final class FragmentUsePinBinding implements ViewBinding {
    /**
     * Root of the layout, the same object bind received after its cast, and the value getRoot
     * returns.
     */
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final MaterialCardView fingerprintLayout;

    @NonNull
    public final MaterialTextView forgotPasswordTv;

    /**
     * From here to number9Tv the fields come in pairs, a card and a text view for each digit 0 to
     * 9, each matched in bind by an id carrying the same digit.
     */
    @NonNull
    public final MaterialCardView number0Layout;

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

    @NonNull
    public final ConstraintLayout numberContainerLayout;

    @NonNull
    public final MaterialCardView numberDeleteLayout;

    /**
     * Custom view type from com.fenvaro.notes.encryption.weight; bind only checks that it exists
     * under its id and sets nothing on it.
     */
    @NonNull
    public final NumberPasswordInputView numberPasswordInputView;

    @NonNull
    public final MaterialTextView setNumberTipTitleTv;

    public FragmentUsePinBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull MaterialCardView fingerprintLayout,
            @NonNull MaterialTextView forgotPasswordTv,
            @NonNull MaterialCardView number0Layout,
            @NonNull MaterialTextView number0Tv,
            @NonNull MaterialCardView number1Layout,
            @NonNull MaterialTextView number1Tv,
            @NonNull MaterialCardView number2Layout,
            @NonNull MaterialTextView number2Tv,
            @NonNull MaterialCardView number3Layout,
            @NonNull MaterialTextView number3Tv,
            @NonNull MaterialCardView number4Layout,
            @NonNull MaterialTextView number4Tv,
            @NonNull MaterialCardView number5Layout,
            @NonNull MaterialTextView number5Tv,
            @NonNull MaterialCardView number6Layout,
            @NonNull MaterialTextView number6Tv,
            @NonNull MaterialCardView number7Layout,
            @NonNull MaterialTextView number7Tv,
            @NonNull MaterialCardView number8Layout,
            @NonNull MaterialTextView number8Tv,
            @NonNull MaterialCardView number9Layout,
            @NonNull MaterialTextView number9Tv,
            @NonNull ConstraintLayout numberContainerLayout,
            @NonNull MaterialCardView numberDeleteLayout,
            @NonNull NumberPasswordInputView numberPasswordInputView,
            @NonNull MaterialTextView setNumberTipTitleTv) {
        this.rootView = rootView;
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
        this.setNumberTipTitleTv = setNumberTipTitleTv;
    }

    /**
     * Covariant override that returns the root as LinearLayoutCompat instead of the plain View
     * declared by ViewBinding, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching; without a parent the inflater generates no layout
     * params from the root element's layout_ attributes.
     */
    @NonNull
    public static FragmentUsePinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The one-argument overload delegates here, so both inflate paths share the same inflation and
     * the same checks in bind.
     */
    @NonNull
    public static FragmentUsePinBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes attachToRoot false, even when attaching, because with true the inflater
        // returns the parent instead of the layout root, and bind needs the layout root; parent is
        // still passed so the root gets layout params suited to it.
        View root = inflater.inflate(R.layout.fragment_use_pin, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it without a
        // check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any already inflated copy of the layout, not only one from inflate; rootView must
     * itself be the LinearLayoutCompat at the top of the layout, because it is cast to that type
     * at the end.
     */
    @NonNull
    public static FragmentUsePinBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing child view.
        int id;
        // Every lookup writes its id to id before searching, so whichever check breaks out leaves
        // id naming exactly the view it failed on. For example, if fingerprint_layout is found but
        // forgot_password_tv is not, id holds R.id.forgot_password_tv, the block is left at the
        // second check, and no later id is searched.
        missingId: {
            id = R.id.fingerprint_layout;
            // findChildViewById searches the children of rootView and their subtrees and returns
            // null when nothing matches; its result is generic, so a view of the wrong class under
            // a matching id fails on assignment with a ClassCastException rather than reaching the
            // missing-view message.
            MaterialCardView fingerprintLayout = ViewBindings.findChildViewById(rootView, id);
            if (fingerprintLayout == null) {
                break missingId;
            }

            id = R.id.forgot_password_tv;
            MaterialTextView forgotPasswordTv = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordTv == null) {
                break missingId;
            }

            id = R.id.number_0_layout;
            MaterialCardView number0Layout = ViewBindings.findChildViewById(rootView, id);
            if (number0Layout == null) {
                break missingId;
            }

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

            id = R.id.number_password_input_view;
            NumberPasswordInputView numberPasswordInputView = ViewBindings.findChildViewById(rootView, id);
            if (numberPasswordInputView == null) {
                break missingId;
            }

            id = R.id.set_number_tip_title_tv;
            MaterialTextView setNumberTipTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (setNumberTipTitleTv == null) {
                break missingId;
            }

            // Reached only when all twenty-six child views were found; rootView's type has not
            // been checked before this cast, so a root of another class fails here with a
            // ClassCastException.
            return new FragmentUsePinBinding((LinearLayoutCompat) rootView, fingerprintLayout,
                    forgotPasswordTv, number0Layout, number0Tv, number1Layout, number1Tv,
                    number2Layout, number2Tv, number3Layout, number3Tv, number4Layout, number4Tv,
                    number5Layout, number5Tv, number6Layout, number6Tv, number7Layout, number7Tv,
                    number8Layout, number8Tv, number9Layout, number9Tv, numberContainerLayout,
                    numberDeleteLayout, numberPasswordInputView, setNumberTipTitleTv);
        }
        // Reached only by breaking out of the block; getResourceName turns the failing id into its
        // full resource name, so the message names the view instead of giving a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, so callers that want to catch a missing view must catch
        // that type; no binding is created before it is thrown.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
