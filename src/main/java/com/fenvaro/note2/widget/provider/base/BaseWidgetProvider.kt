/*
 * Shared base for note widget providers, where every redraw goes through setLayout. setLayout asks
 * the subclass's getRemoteViews for one widget and pushes the result to AppWidgetManager. onUpdate
 * redraws every widget of the concrete provider class, whatever ids were passed, and
 * notifyAppWidgets triggers that redraw with the application context. onDeleted removes each
 * deleted widget's note binding from the database.
 */
package com.fenvaro.note2.widget.provider.base

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.database.DatabaseManager

abstract class BaseWidgetProvider : AppWidgetProvider() {
    abstract fun getWidgetProviderClass(): Class<*>

    abstract fun getRemoteViews(context: Context?, appWidgetId: Int): RemoteViews

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // The id list is queried from the component, so all of this class's widgets are redrawn,
        // not only appWidgetIds.
        val componentName = ComponentName(context!!, javaClass)
        val widgetIds = appWidgetManager!!.getAppWidgetIds(componentName)
        for (widgetId in widgetIds) {
            setLayout(context, appWidgetManager, widgetId)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**
     * Removing the bindings stops a reused widget id from pointing at an old note.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds != null) {
            for (appWidgetId in appWidgetIds) {
                DatabaseManager.getInstance().widgetNote.deleteByWidgetId(appWidgetId.toLong())
            }
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // A size or options change only re-renders the widget. Subclasses add their own size
        // handling around this call.
        setLayout(context!!, appWidgetManager!!, appWidgetId)
    }


    fun setLayout(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        appWidgetManager.updateAppWidget(appWidgetId, getRemoteViews(context, appWidgetId))
    }

    /**
     * This lets code outside a broadcast, such as a layout-type change, redraw all widgets of the
     * provider.
     */
    open fun notifyAppWidgets() {
        val appWidgetManager = AppWidgetManager.getInstance(App.getApplication())
        val widgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(
                App.getApplication(),
                getWidgetProviderClass()
            )
        )
        onUpdate(App.getApplication(), appWidgetManager, widgetIds)
    }
}
