package com.fenvaro.note2.common.base.old

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.fenvaro.note2.common.base.BaseAppFragment
import com.fenvaro.note2.common.base.BaseViewModel

/**
 * Fragment 基类
 *
 * <p>
 *     通过 MVVM 模式的 ViewModel 操作 dataBinding
 *      viewModel !!.date -> dataBinding.setDate -> View Update
 * </p>
 *
 * <p>
 *     initViewModel(): ViewModelInit<VM> 绑定 ViewModel 对象
 * </p>
 *
 * @see BaseAppFragment
 * @see ViewModelInit
 */
abstract class BaseFragment<V : ViewDataBinding, VM : BaseViewModel> : BaseAppFragment<V>() {

    /**
     * Lazy so the abstract initViewModel is not called during construction.
     */
    private val viewModelInit: ViewModelInit<VM> by lazy { initViewModel() }
    /**
     * viewModel 的泛型参数，在子类中通过初始化变成具体的 ViewModel 对象
     */
    val viewModel: VM by lazy {
        // Scoped to this fragment's own store, not the activity's, so it is not shared with
        // sibling fragments.
        ViewModelProvider(
            viewModelStore,
            ViewModelProvider.AndroidViewModelFactory(mAttachActivity.application)
        ).get(viewModelInit.clazz)
    }
    /**
     * <p>
     *     主要的初始化flow，按此方法内的执行顺序，来确保初始化的顺序。(父 fragment -> 子 fragment)
     * </p>
     *
     * <p>
     *     让 xml 绑定当前 ViewModel 对象 (DataBinding) -> dataBinding.setVariable(viewModelInit.variableId, viewModel)
     * </p>
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Relies on super.onCreateView having assigned dataBinding; the returned view is passed
        // through unchanged.
        return super.onCreateView(inflater, container, savedInstanceState).apply { dataBinding.setVariable(viewModelInit.variableId, viewModel) }
    }

    abstract fun initViewModel(): ViewModelInit<VM>

    data class ViewModelInit<VM>(val variableId: Int, val clazz: Class<VM>)
}
