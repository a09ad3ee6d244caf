/*
 * Subclasses ResultReceiver on the given Handler, which EmojiPopup creates on the main looper;
 * setReceiver is called with null when the popup is dismissed.
 */
package com.fenvaro.tools.emoji.core.widget.popup

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

class EmojiResultReceiver(handler: Handler?) : ResultReceiver(handler) {

    interface Receiver {

    }

    fun setReceiver(r: Receiver?) {

    }

    public override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {

    }

}
