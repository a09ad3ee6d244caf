/*
 * Base for data-bound fragments that each need one view model. The subclass's initViewModel
 * supplies the view model class and the binding variable id. onCreateView binds the view model to
 * the layout after the parent class has inflated it.
 */
package com.fenvaro.note2.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

abstract class BaseFragment<V : ViewDataBinding, VM : BaseViewModel> : BaseAppFragment<V>() {
    @JvmName("getFragmentViewModel")
    fun getViewModel(): VM = this.viewModel

    /**
     * Lazily created in this fragment's own viewModelStore with an AndroidViewModelFactory built
     * from the attached activity's application, so the fragment must be attached on first access.
     */
    protected val viewModel by lazy {
        ViewModelProvider(
            viewModelStore,
            ViewModelProvider.AndroidViewModelFactory(mAttachActivity.application)
        ).get(viewModelInit.clazz)
    }

    /**
     * Lazy, so initViewModel runs once, on first use, and both the class and the variable id come
     * from that one result.
     */
    private val viewModelInit: ViewModelInit<VM> by lazy {
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // This runs after super.onCreateView, which must have set dataBinding. Reading viewModel
        // here creates it if nothing has used it yet.
        dataBinding.setVariable(viewModelInit.variableId, viewModel)
        return root
    }

    abstract fun initViewModel(): ViewModelInit<VM>


    override fun getDefaultViewModelCreationExtras(): CreationExtras {
        return super.getDefaultViewModelCreationExtras()
    }

    data class ViewModelInit<VM>(
        val variableId: Int,
        val clazz: Class<VM>,
    )
}
