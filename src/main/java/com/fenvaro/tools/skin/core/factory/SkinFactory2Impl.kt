/*
 * Creates views during inflation in a fixed order: the registered skin factories, then the
 * AppCompat delegate of the enclosing activity, then any fully qualified class that implements
 * SkinSupportable. Each created view that is SkinSupportable and skinnable is kept by weak
 * reference, and applySkin walks that list.
 */
package com.fenvaro.tools.skin.core.factory

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.tools.skin.core.SkinApplyManager
import com.fenvaro.tools.skin.core.SkinSupportable
import java.lang.ref.WeakReference

/**
 * 一个 Activity 的布局解析工厂: 先交给注册的 [SkinFactory] 创建换肤控件, 其余交给 AppCompat,
 * 并记下所有支持换肤的控件, 换肤时逐个 [applySkin]
 */
class SkinFactory2Impl : LayoutInflater.Factory2 {

    /**
     * Weak references keep the list from holding views of a discarded layout alive; cleared
     * entries are dropped at the next applySkin.
     */
    private val skinViews = ArrayList<WeakReference<SkinSupportable>>()

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        // The first non-null result wins, so the factory order decides which factory handles a
        // tag.
        val view = SkinApplyManager.skinFactories.firstNotNullOfOrNull {
            it.onCreateView(name, context, attrs)
        } ?: createAppCompatView(parent, name, context, attrs)
        ?: createSkinSupportableView(name, context, attrs)
        // skinnable 在布局属性仍可读时解析
        if (view is SkinSupportable && view.skinnable) {
            skinViews.add(WeakReference(view))
        }
        return view
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return onCreateView(null, name, context, attrs)
    }

    fun applySkin() {
        skinViews.removeAll { it.get() == null }
        // A copy is iterated, so views inflated and added during the pass do not disturb the loop.
        skinViews.toList().forEach { it.get()?.applySkin() }
    }

    private fun createAppCompatView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        var baseContext = context
        // Unwraps ContextWrapper layers until it finds an AppCompatActivity; with none in the
        // chain, as for an application context, the result is null.
        while (baseContext !is AppCompatActivity && baseContext is ContextWrapper) {
            baseContext = baseContext.baseContext
        }
        return (baseContext as? AppCompatActivity)?.delegate?.createView(parent, name, context, attrs)
    }

    /**
     * 布局中直接写类名的自定义换肤控件, 由此创建才能被记下
     */
    private fun createSkinSupportableView(name: String, context: Context, attrs: AttributeSet): View? {
        if (!name.contains('.')) {
            return null
        }
        val clazz = try {
            // The class is loaded without being initialised, since it is only type-checked here.
            Class.forName(name, false, context.classLoader)
        } catch (e: ClassNotFoundException) {
            return null
        }
        if (!SkinSupportable::class.java.isAssignableFrom(clazz)) {
            return null
        }
        return LayoutInflater.from(context).createView(context, name, null, attrs)
    }
}
