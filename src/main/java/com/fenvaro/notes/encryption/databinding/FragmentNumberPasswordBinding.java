/*
 * Gives callers direct, typed references to every view of the digit-password screen, so they do
 * not repeat view lookups. There are two ways to get an instance. The inflate methods build
 * R.layout.fragment_number_password and pass its root to bind. Callers can also call bind
 * themselves with a view already inflated from that layout. bind looks up each of the twenty-eight
 * required children by id in a fixed sequence and then either hands them all to the constructor or
 * throws, naming the first one absent. The fields are final and point at the live views, so an
 * instance is only useful while the view tree it wraps is alive.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Implementing ViewBinding lets generic screen code ask any of these holders for its root through
 * getRoot. Every field is public and final, assigned once in the constructor and never reassigned
 * afterwards.
 */
public final class FragmentNumberPasswordBinding implements ViewBinding {
  /**
   * This is the outermost view of the layout. bind casts whatever view it receives to
   * ConstraintLayout, so the view passed in must be this layout's root, not one of its children.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton nextBt;

  /**
   * The ten digit keys each come as a MaterialCardView paired with a MaterialTextView, numbered 0
   * through 9. Each card and each text view is found by its own id, so a layout missing any one of
   * the twenty fails bind even if every other view exists.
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

  /**
   * This is a ConstraintLayout distinct from rootView. bind resolves it by id like any other
   * descendant, so it must sit below the root rather than be the root itself.
   */
  @NonNull
  public final ConstraintLayout numberContainerLayout;

  /**
   * This MaterialCardView has no paired text view here, unlike the digit keys; it is the only
   * key-like card bound without a MaterialTextView partner.
   */
  @NonNull
  public final MaterialCardView numberDeleteLayout;

  /**
   * The field is typed as NumberPasswordInputView. If the layout declares some other view class at
   * this id, the assignment in bind fails with a ClassCastException rather than a
   * NullPointerException.
   */
  @NonNull
  public final NumberPasswordInputView numberPasswordInputView;

  @NonNull
  public final MaterialButton reenterBt;

  @NonNull
  public final MaterialTextView setNumberTipDescTv;

  @NonNull
  public final MaterialTextView setNumberTipTitleTv;

  @NonNull
  public final LinearLayoutCompat setNumberTitleContainerLayout;

  public FragmentNumberPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton nextBt, @NonNull MaterialCardView number0Layout,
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
      @NonNull NumberPasswordInputView numberPasswordInputView, @NonNull MaterialButton reenterBt,
      @NonNull MaterialTextView setNumberTipDescTv, @NonNull MaterialTextView setNumberTipTitleTv,
      @NonNull LinearLayoutCompat setNumberTitleContainerLayout) {
    this.rootView = rootView;
    this.nextBt = nextBt;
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
    this.reenterBt = reenterBt;
    this.setNumberTipDescTv = setNumberTipDescTv;
    this.setNumberTipTitleTv = setNumberTipTitleTv;
    this.setNumberTitleContainerLayout = setNumberTitleContainerLayout;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the concrete root
   * type without a cast. It returns the same object that bind was given.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root element in XML do not become
   * LayoutParams. A container the root is added to later supplies its own default params instead.
   */
  @NonNull
  public static FragmentNumberPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNumberPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build LayoutParams suited to that container. Passing false
    // for attach makes inflate return the layout's root rather than the parent, which is the view
    // bind must receive.
    View root = inflater.inflate(R.layout.fragment_number_password, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly. The
    // root is added before bind runs, so if bind then throws, the root is already inside the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all twenty-eight children are found. The lookups follow the
   * alphabetical order of the field names, and that order decides which id is reported when
   * several views are missing at once.
   */
  @NonNull
  public static FragmentNumberPasswordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view so its id can be reported.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // error path below. id is left holding the value that just failed.
    missingId: {
      id = R.id.next_bt;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself, and yields null on a miss. Each null check below stops the sequence at that point.
      MaterialButton nextBt = ViewBindings.findChildViewById(rootView, id);
      if (nextBt == null) {
        break missingId;
      }

      // A digit's card and text view are checked separately. For example, if number_3_layout
      // exists but number_3_tv does not, the block exits at number_3_tv and later ids such as
      // reenter_bt are never tried.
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
      // Like every lookup here, this relies on an unchecked generic return. A view of the wrong
      // class at this id surfaces as a ClassCastException on this line, not as a null.
      NumberPasswordInputView numberPasswordInputView = ViewBindings.findChildViewById(rootView, id);
      if (numberPasswordInputView == null) {
        break missingId;
      }

      id = R.id.reenter_bt;
      MaterialButton reenterBt = ViewBindings.findChildViewById(rootView, id);
      if (reenterBt == null) {
        break missingId;
      }

      id = R.id.set_number_tip_desc_tv;
      MaterialTextView setNumberTipDescTv = ViewBindings.findChildViewById(rootView, id);
      if (setNumberTipDescTv == null) {
        break missingId;
      }

      id = R.id.set_number_tip_title_tv;
      MaterialTextView setNumberTipTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (setNumberTipTitleTv == null) {
        break missingId;
      }

      id = R.id.set_number_title_container_layout;
      LinearLayoutCompat setNumberTitleContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (setNumberTitleContainerLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast still throws ClassCastException if
      // rootView is not a ConstraintLayout, even though all the children were found beneath it.
      return new FragmentNumberPasswordBinding((ConstraintLayout) rootView, nextBt, number0Layout,
          number0Tv, number1Layout, number1Tv, number2Layout, number2Tv, number3Layout, number3Tv,
          number4Layout, number4Tv, number5Layout, number5Tv, number6Layout, number6Tv,
          number7Layout, number7Tv, number8Layout, number8Tv, number9Layout, number9Tv,
          numberContainerLayout, numberDeleteLayout, numberPasswordInputView, reenterBt,
          setNumberTipDescTv, setNumberTipTitleTv, setNumberTitleContainerLayout);
    }
    // id still holds the lookup that failed, since each step assigns id before searching.
    // getResourceName turns it into a package:type/entry string, for example one ending in
    // id/next_bt when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding. Any
    // caller that can meet an incomplete layout has to catch the exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
