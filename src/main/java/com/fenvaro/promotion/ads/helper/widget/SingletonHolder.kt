/*
 * Creates one shared instance lazily with double-checked locking.
 */
package com.fenvaro.promotion.ads.helper.widget

/**
 * The volatile field lets the first check skip the lock, while the synchronized block runs the
 * creator until it returns an instance and then drops it; arg matters only on the creating call.
 */
class SingletonHolder<out T : Any, in A>(creator: (A?) -> T?) {
    @Volatile
    private var instance: T? = null
    private var creator: ((A?) -> T?)? = creator

    fun getInstance(arg: A? = null): T? {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                if (created != null) creator = null
                created
            }
        }
    }
}
