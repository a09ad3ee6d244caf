package com.fenvaro.note2.common.base.old

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Activity 基类
 *
 * <p>
 *     通过 MVVM 模式的 ViewModel 操作 dataBinding
 *      viewModel !!.date -> dataBinding.setDate -> View Update
 * </p>
 *
 * <p>
 *     initViewModel(): ViewModelInit<VM> 绑定 ViewModel 对象
 * </p>
 * @see BaseAppCompatActivity
 * @see initViewModel
 */
abstract class BaseActivity<V : ViewDataBinding, VM : ViewModel> : BaseAppCompatActivity<V>() {

    /**
     * viewModel 的泛型参数，在子类中通过初始化变成具体的 ViewModel 对象
     */
    val viewModel: VM by lazy {
        // The store belongs to this activity, so a rotation returns the same VM instance, while
        // the factory can build AndroidViewModel subclasses from the application.
        ViewModelProvider(
                this.viewModelStore,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(viewModelInit.clazz)
    }

    /**
     * Evaluated lazily because initViewModel is abstract; calling it during construction would run
     * subclass code before its fields exist.
     */
    private val viewModelInit: ViewModelInit<VM> by lazy { initViewModel() }

    /**
     * <p>
     *     主要的初始化flow，按此方法内的执行顺序，来确保初始化的顺序。(父 activity -> 子 activity)
     *     Flow: super.onCreate > super.initStatusBar > super.initDataBinding >
     *              super.initToolBar > super.initView > super.initData > super.initLister > viewModel 绑定
     * </p>
     *
     * <p>
     *     让 xml 绑定当前 ViewModel 对象 (DataBinding) -> dataBinding.setVariable(viewModelInit.variableId, viewModel)
     * </p>
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate, which runs initDataBinding; before that dataBinding is
        // uninitialized and this throws. Subclass initView/initData run before the VM is bound.
        dataBinding.setVariable(viewModelInit.variableId, viewModel)
    }

    /**
     * Activity 初始化 ViewModel 对象的抽象方法
     *
     * <p>
     *     VM 对象手动初始化,ViewModelInit 封装变量名 -> xml 中 viewModel 的名字；VM 对象的 Class 对象，提供类型技术结合 lazy 操作确保初始化 ViewModel 对象
     * </p>
     * @return ViewModelInit<VM> 绑定变量名和 vm 实例
     */
    abstract fun initViewModel(): ViewModelInit<VM>

    /**
     * VM 的初始化封装类
     *
     * @param variableId xml 绑定的变量名
     * @param clazz VM 类
     */
    data class ViewModelInit<VM>(val variableId: Int, val clazz: Class<VM>)
}
