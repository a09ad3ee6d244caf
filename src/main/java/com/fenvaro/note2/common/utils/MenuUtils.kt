/*
 * Puts popup menu icons into the item titles, so they show beside the text. When at least one item
 * has an icon, every item's title becomes a SpannableString whose first character is drawn as that
 * icon by MyImageSpan. The item's own icon is then cleared. Items without an icon get a
 * transparent drawable, so all titles keep the same indent.
 */
package com.fenvaro.note2.common.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.PopupMenu

import com.fenvaro.note2.common.weight.MyImageSpan

object MenuUtils {
    fun insertMenuItemIcons(context: Context, popupMenu: PopupMenu) {
        if (hasIcon(popupMenu.menu)) {
            for (i in 0 until popupMenu.menu.size()) {
                insertMenuItemIcon(context, popupMenu.menu.getItem(i))
            }
        }
    }

    private fun hasIcon(menu: Menu): Boolean {
        for (i in 0 until menu.size()) {
            if (menu.getItem(i).icon != null) {
                return true
            }
        }
        return false
    }

    private fun insertMenuItemIcon(context: Context, menuItem: MenuItem) {
        val icon = menuItem.icon ?: ColorDrawable(Color.TRANSPARENT)
        menuItem.title = menuIconWithText(icon, "${menuItem.title}")
        // Clearing the icon leaves only the span to draw it, since the image now lives in the
        // title.
        menuItem.icon = null
    }

    private fun menuIconWithText(icon: Drawable, title: String): SpannableString {
        // Bounds must be set before the span draws it; the span covers the first of four leading
        // spaces, and the rest separate icon from text.
        icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        val sb = SpannableString("    $title")
        val imageSpan = MyImageSpan(icon)
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sb
    }
}
