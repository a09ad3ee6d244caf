/*
 * Fragment base that inflates a data-binding layout from getLayoutResId, runs initView,
 * initListener and initData once the view exists, and drops the binding when the view is
 * destroyed.
 */
package com.fenvaro.note2.common.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.fenvaro.note2.google_drive.util.ActivityResultUtils

abstract class BaseAppFragment<V : ViewDataBinding> : Fragment() {
    private var _binding: V? = null
    /**
     * Throws a NullPointerException outside the span between onCreateView and onDestroyView,
     * because _binding is null there.
     */
    val binding: V
        get() = _binding!!

    val dataBinding: V
        get() = binding

    /**
     * The activity this fragment is attached to; throws when read while detached.
     */
    val mAttachActivity: Activity
        get() = requireActivity()

    /**
     * Created while the fragment is being constructed, before any lifecycle callback runs.
     */
    val registerActivityForResult = ActivityResultUtils.registerActivityForResult(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the fragment framework adds the returned root to container
        // itself.
        _binding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    open fun initData() {}

    open fun initListener() {}

    open fun initView() {}

    abstract fun getLayoutResId(): Int
}
