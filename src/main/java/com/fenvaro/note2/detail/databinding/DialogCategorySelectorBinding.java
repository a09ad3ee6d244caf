/*
 * Exposes the category selector dialog's add row and list as typed, non-null fields, set once by
 * the constructor from views a subclass supplies.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DialogCategorySelectorBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat addCategoryLayout;

  @NonNull
  public final RecyclerView categoryListView;

  /**
   * Parameter order matches field order; the subclass passes 0 as the field count, so nothing is
   * observed.
   */
  public DialogCategorySelectorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayoutCompat addCategoryLayout, RecyclerView categoryListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addCategoryLayout = addCategoryLayout;
    this.categoryListView = categoryListView;
  }
}
