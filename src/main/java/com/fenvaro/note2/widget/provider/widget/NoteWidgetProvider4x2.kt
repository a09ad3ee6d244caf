/*
 * Builds the 4x2 list widget: a title naming the current filter, either an empty hint or the note
 * list, and three tap targets. The filter and the notes come from the class-level hintItem and
 * notes of ListRemoteViewsFactory, so every 4x2 widget shows the same title and empty state. The
 * list rows are filled through ListWidgetService, and they fire through the launcher
 * pending-intent template. Deleting a widget clears its stored filter choice. notifyAppWidgets
 * reloads only the list data, while notifyTitle reruns onUpdate for every placed widget.
 */
package com.fenvaro.note2.widget.provider.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.data.enums.HintItemType
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.base.BaseWidgetProvider
import com.fenvaro.note2.widget.provider.factory.ListRemoteViewsFactory
import com.fenvaro.note2.widget.provider.service.ListWidgetService
import com.fenvaro.note2.widget.provider.ui.activity.notetype.WidgetNoteType4x2Activity
import com.fenvaro.strings4note2.R.string

class NoteWidgetProvider4x2 : BaseWidgetProvider() {
    override fun getWidgetProviderClass(): Class<*> {
        return NoteWidgetProvider4x2::class.java
    }

    /**
     * context is forced non-null; the widget id only shapes the intents, not the title or the list
     * state.
     */
    override fun getRemoteViews(context: Context?, appWidgetId: Int): RemoteViews {
        val remoteViews = RemoteViews(context!!.packageName, R.layout.layout_widget_4x2)
        var title: String? = null
        // With no hintItem, or a type not listed here, the title falls back to the all-notes
        // string.
        when (ListRemoteViewsFactory.hintItem?.hintItemType) {
            HintItemType.ALL_CHECKLIST -> {
                title = context.getString(string.Checklist)
            }
            HintItemType.ALL_REMIND -> {
                title = context.getString(string.fenvaro_note_reminders)
            }
            HintItemType.CATEGORY -> {
                // A category or label with a null name leaves the title null.
                title = ListRemoteViewsFactory.hintItem?.category?.name
            }
            HintItemType.LABEL -> {
                title = ListRemoteViewsFactory.hintItem?.label?.name
            }
            else -> {
                title = context.getString(string.fenvaro_note_all_notes)
            }
        }
        remoteViews.setTextViewText(R.id.widget_title_tv, title)
        // A null or empty list shows the empty hint in place of the list.
        if (ListRemoteViewsFactory.notes.isNullOrEmpty()) {
            remoteViews.setViewVisibility(R.id.widget_empty_tv, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.note_list_view, View.GONE)
        } else {
            remoteViews.setViewVisibility(R.id.widget_empty_tv, View.GONE)
            remoteViews.setViewVisibility(R.id.note_list_view, View.VISIBLE)
        }
        /**
         * 选择列表筛选
         */
        val intent1 = Intent(context, WidgetNoteType4x2Activity::class.java)
        // Request code appWidgetId keeps this PendingIntent apart from those of other widgets.
        intent1.putExtra("appWidgetId", appWidgetId)
        val launchMode = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        remoteViews.setOnClickPendingIntent(
            R.id.widget_title_layout, PendingIntent.getActivity(
                context,
                appWidgetId,
                intent1,
                launchMode
            )
        )
        /**
         * 启动详情页
         */
        val intent2 = Intent("com.fenvaro.note2.action.DETAIL_PAGE")
        intent2.setPackage(App.application.getPackageName())
        // The request code comes from elapsedRealtime cut to an Int, so each build makes a new
        // PendingIntent.
        remoteViews.setOnClickPendingIntent(
            R.id.widget_add_note_iv, PendingIntent.getActivity(
                context,
                SystemClock.elapsedRealtime().toInt(),
                intent2,
                launchMode
            )
        )
        /**
         * 绑定列表Adapter
         */
        val listIntent = Intent(context, ListWidgetService::class.java)
        listIntent.putExtra("appWidgetId", appWidgetId)
        // Setting the intent's own URI as its data makes it differ per widget id, because extras
        // are ignored when intents are compared. Each widget therefore gets its own list adapter
        // binding.
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)))
        remoteViews.setRemoteAdapter(R.id.note_list_view, listIntent)
        /**
         * 添加模版跳转
         */
        val intent = Intent("com.fenvaro.note2.action.LAUNCHER_PAGE")
        intent.setPackage(App.application.getPackageName())
        intent.putExtra("appWidgetId", appWidgetId)
        // List items supply their own fill-in extras; this template only carries the widget id and
        // target action. It is mutable, as fill-in extras are dropped from an immutable one.
        remoteViews.setPendingIntentTemplate(
            R.id.note_list_view, PendingIntent.getActivity(
                context,
                appWidgetId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        )


        return remoteViews
    }

    /**
     * Resets the saved filter of each deleted widget to the cleared values: -1, -1 and an empty
     * label.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        for (appWidgetId in appWidgetIds!!) {
            SpUtils.setWidget4x2SelectType(appWidgetId, -1)
            SpUtils.setWidget4x2SelectTypeCategory(appWidgetId, -1)
            SpUtils.setWidget4x2SelectTypeLabel(appWidgetId, "")
        }
    }


    /**
     * Only tells the list to reload its data; the title and the empty hint are left as they were.
     */
    override fun notifyAppWidgets() {
        val application = App.application
        val appWidgetManager = AppWidgetManager.getInstance(application)
        val component = ComponentName(application, getWidgetProviderClass())
        val appWidget_ids = appWidgetManager.getAppWidgetIds(component)
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidget_ids, R.id.note_list_view)
    }

    /**
     * Passes every placed 4x2 widget id to onUpdate so that the title and other views outside the
     * list can be rebuilt.
     */
    fun notifyTitle() {
        val application = App.application
        val appWidgetManager = AppWidgetManager.getInstance(application)
        val component = ComponentName(application, getWidgetProviderClass())
        val appWidget_ids = appWidgetManager.getAppWidgetIds(component)
        onUpdate(application, appWidgetManager, appWidget_ids)
    }


    companion object {
        /**
         * Public, and set on first use by instance; it is a separate object from the ones the
         * system creates to deliver broadcasts.
         */
        var sNoteWidgetProvider_4x2: NoteWidgetProvider4x2? = null

        @JvmStatic
        val instance: NoteWidgetProvider4x2
            get() {
                if (sNoteWidgetProvider_4x2 == null) {
                    sNoteWidgetProvider_4x2 = NoteWidgetProvider4x2()
                }
                return sNoteWidgetProvider_4x2!!
            }
    }
}
