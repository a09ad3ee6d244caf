/*
 * Keeps a set of observers, so duplicates are stored once, and notifies each of them on
 * notifyUpdateSkin.
 */
package com.fenvaro.tools.skin.core.observe

abstract class SkinObservable {

    private val observers = HashSet<SkinObserver>()

    @Synchronized
    fun addObserver(observer: SkinObserver?) {
        if (observer == null) {
            throw NullPointerException()
        } else {

            observers.add(observer)
        }
    }

    @Synchronized
    fun deleteObserver(o: SkinObserver) {
        observers.remove(o)
    }


    fun notifyUpdateSkin() {

        val arrLocal: Array<SkinObserver>
        // Copying under the lock lets observers be added or removed during callbacks, which then
        // run outside the lock in reverse array order.
        synchronized(this) {
            arrLocal = observers.toTypedArray()
        }

        var i = arrLocal.size - 1
        while (i >= 0) {
            arrLocal[i].updateSkin(this)
            i--
        }


    }

}
