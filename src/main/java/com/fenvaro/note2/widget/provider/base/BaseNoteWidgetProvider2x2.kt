/*
 * Builds the RemoteViews for a note widget from the widget's stored note binding, the note's text,
 * lock state and color source, and the per-widget style and layout type kept in SpUtils.
 * getRemoteViews is reached through the base class's setLayout, and when a widget has no bound
 * note it can take a pending id from AppWidgetUtils.createNoteId and save that binding.
 * onAppWidgetOptionsChanged reads the widget's size options, stores the dp values in width and
 * height, and maps them to a layout type through dealLayoutSize, which redraws the provider's
 * widgets only when the type changes. setCurrentStyle stores a style for one widget and redraws
 * it, and requestPinAppWidget asks the launcher to pin a new widget for a note.
 */
package com.fenvaro.note2.widget.provider.base

import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.data.ColorGrid
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.ColorHelper
import com.fenvaro.note2.common.utils.BitmapHelper
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.entity.WidgetNoteEntity
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.note2.widget.provider.ui.activity.noteselector.WidgetNoteSelectorActivity
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.note2.widget.provider.utils.DrawableUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File

abstract class BaseNoteWidgetProvider2x2 : BaseWidgetProvider() {
    /**
     * Style used by the most recent render. getRemoteViews overwrites it on each call, it is
     * passed on to the theme activity, and the value -1 selects the color-source background
     * drawing.
     */
    var currentStyle = stylePosition
    /**
     * Widget size in dp, read from the options bundle by onAppWidgetOptionsChanged. It stays 200
     * until that runs and is only used to size the white fallback background.
     */
    var width = 200
    var height = 200
    override fun getRemoteViews(context: Context?, appWidgetId: Int): RemoteViews {
        // A missing row is replaced by an empty entity, and the checks below treat a noteId of 0
        // as "no note bound".
        var widgetNote: WidgetNoteEntity? =
            DatabaseManager.getInstance().widgetNote.getWidgetNoteByWidgetId(appWidgetId.toLong())
        if (widgetNote == null) {
            widgetNote = WidgetNoteEntity()
        }
        Log.d("Widget","BaseNoteWidgetProvider2x2: AppWidgetUtils.createNoteId -> ${AppWidgetUtils.createNoteId}")
        // The stored note wins; otherwise the pending createNoteId is used. For example, stored 0
        // with createNoteId 42 renders note 42, while stored 0 with createNoteId 0 renders id 0,
        // which normally finds no note and shows the deleted text.
        val noteId = if (widgetNote.noteId == 0L) {
            AppWidgetUtils.createNoteId
        } else {
            widgetNote.noteId
        }
        // Runs when the widget had no stored note and createNoteId supplied one. The binding is
        // stored and createNoteId is cleared; noteId already holds that id for this render.
        if (widgetNote.noteId == 0L && AppWidgetUtils.createNoteId != 0L) {
            val entity = WidgetNoteEntity(
                appWidgetId.toLong(),
                AppWidgetUtils.createNoteId
            )
            // The old row is deleted before the insert so the widget keeps a single binding.
            DatabaseManager.getInstance().widgetNote.deleteByWidgetId(appWidgetId.toLong())
            DatabaseManager.getInstance().widgetNote.insert(entity)
            // Because the id is cleared here, only the first unbound widget rendered after it was
            // set gets bound to it.
            AppWidgetUtils.createNoteId = 0L
        }
        Log.d("Widget", "BaseNoteWidgetProvider2x2: appWidgetId -> $appWidgetId, noteId -> $noteId")
        val widget2x2Style = SpUtils.getWidget2x2Style(appWidgetId)
        // SpUtils returns -1 when no style was saved for this widget, and then the subclass
        // default stylePosition is used.
        currentStyle = if (widget2x2Style == -1) stylePosition else widget2x2Style
        // The layout resource depends on the size bucket written by dealLayoutSize (140, 200, 260
        // or 320) and on the style.
        val views = RemoteViews(
            context!!.packageName,
            AppWidgetUtils.get2x2StylesLayoutRes(
                SpUtils.getWidget2x2LayoutType(appWidgetId),
                currentStyle
            )
        )
        // 初始化布局
        var title = ""
        var content = ""
        // 判断intent跳转什么地方
        var pressIntent: Intent
        var colorItemSource: ColorItemSource? = null
        var lockVisibility = View.GONE
        // A null note means it no longer exists. The widget then shows the deleted-note text, and
        // tapping it opens the selector so a new note can be chosen.
        val note = DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)
        if (note != null) {
            // For a locked note, title and content stay empty, so no note text is shown. The lock
            // icon appears and the title falls back to "Notes".
            if (note.isLocked) {
                lockVisibility = View.VISIBLE
            } else {
                title = note.title
                content = note.content
            }
            colorItemSource = DatabaseManager.getInstance().colorItemSource
                .getColorItemSourceByColorItemId(note.colorItemId)

            // Tapping an existing note sends this action with note_id so the note can be opened.
            // The widget id is added to the intent below for both branches.
            pressIntent = Intent("com.fenvaro.note2.action.LAUNCHER_PAGE")
            pressIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            pressIntent.putExtra("note_id", noteId)
        } else {
            content = context.getString(com.fenvaro.strings4note2.R.string.fenvaro_note_deleted)
            pressIntent = Intent(context, WidgetNoteSelectorActivity::class.java)
        }
        // 设置布局
        pressIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        if (title.isEmpty()) {
            views.setTextViewText(R.id.widget_title_text, "Notes")
        } else {
            views.setTextViewText(R.id.widget_title_text, title)
        }
        // An empty content view is hidden rather than shown blank, and the other branch sets it
        // visible explicitly.
        if (content.isEmpty()) {
            views.setViewVisibility(R.id.widget_content_text, View.GONE)
        } else {
            views.setTextViewText(R.id.widget_content_text, content)
            views.setViewVisibility(R.id.widget_content_text, View.VISIBLE)
        }
        views.setViewVisibility(R.id.widget_lock, lockVisibility)
        // The background is drawn here only for style -1. For any other style, this method sets no
        // background, so the layout resource's own background stays.
        if (currentStyle == -1) {
            if (colorItemSource != null) {
                // item_list_type 1 and 4 give a solid color from item_list_bg, and 2 gives a
                // parsed gradient drawn at the 1x minimum widget size. 3 reads a ColorGrid JSON
                // file from private storage, and any other value draws nothing.
                when (colorItemSource.item_list_type) {
                    1 -> {
                        views.setInt(
                            R.id.content_bg, "setBackgroundColor",
                            Color.parseColor(colorItemSource.item_list_bg)
                        )
                        // Clearing the bitmap keeps a stale image from covering the solid color.
                        views.setImageViewBitmap(R.id.content_bg, null)
                    }

                    2 -> {
                        val drawable = ColorHelper.parseXmlGradientFile(colorItemSource, false)
                        // If the gradient cannot be parsed, nothing is set and the layout's
                        // default background remains.
                        if (drawable != null) {
                            views.setImageViewBitmap(
                                R.id.content_bg, BitmapHelper.convertToBitmap(
                                    drawable,
                                    context.resources.getDimensionPixelOffset(R.dimen.widget_minwidth_1x),
                                    context.resources.getDimensionPixelOffset(R.dimen.widget_minheight_1x)
                                )
                            )
                        }
                    }

                    4 -> {
                        views.setInt(
                            R.id.content_bg, "setBackgroundColor",
                            Color.parseColor(colorItemSource.item_list_bg)
                        )
                        views.setImageViewBitmap(R.id.content_bg, null)
                    }

                    3 -> {
                        // The path is built as the base directory, then item_id, then
                        // item_note_bg.
                        val filePath =
                            NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH + File.separator + colorItemSource.item_id + File.separator + colorItemSource.item_note_bg
                        val pieceJsonFile = File(filePath)
                        if (pieceJsonFile.exists()) {
                            // A read or JSON failure gives null, which skips the background
                            // entirely.
                            val colorGrid: ColorGrid? = try {
                                Gson().fromJson(pieceJsonFile.readText(), object : TypeToken<ColorGrid>() {}.type)
                            } catch (e: Exception) {
                                null
                            }
                            colorGrid?.let { grid ->
                                when (grid.lineType) {
                                    "editor_text_dash" -> {
                                        // A dash grid draws only when its background is
                                        // "gradient.json"; for any other background in this
                                        // branch, nothing is set.
                                        if (grid.background == "gradient.json") {
                                            val drawable =
                                                NoteColorHelper.getGradientDrawable(colorItemSource, grid)
                                            drawable?.let {
                                                views.setImageViewBitmap(
                                                    R.id.content_bg,
                                                    BitmapHelper.convertToBitmap(
                                                        it,
                                                        context.resources.getDimensionPixelOffset(R.dimen.widget_minwidth_1x),
                                                        context.resources.getDimensionPixelOffset(R.dimen.widget_minheight_1x)
                                                    )
                                                )
                                            }
                                        }
                                    }

                                    "editor_text_point" -> {
                                        // For point and other grids, background holds a color
                                        // string that is applied directly.
                                        views.setInt(
                                            R.id.content_bg, "setBackgroundColor",
                                            Color.parseColor(grid.background)
                                        )
                                        views.setImageViewBitmap(R.id.content_bg, null)
                                    }

                                    else -> {
                                        views.setInt(
                                            R.id.content_bg,
                                            "setBackgroundColor",
                                            Color.parseColor(grid.background)
                                        )
                                        views.setImageViewBitmap(R.id.content_bg, null)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With no color source, a white bitmap sized from the width and height fields is
                // drawn, with its corners rounded at radius 6.
                var bitmap = BitmapHelper.colorToBitmap(
                    width,
                    height, Color.parseColor("#FFFFFF")
                )
                bitmap = DrawableUtils.setRoundCornerBitmap(bitmap, 6f)
                views.setImageViewBitmap(R.id.content_bg, bitmap)
            }
        }
        // The widget id is the request code, so widgets rendered in one pass do not overwrite each
        // other's extras; the three click targets differ by intent.
        views.setOnClickPendingIntent(
            R.id.content_text_layout, PendingIntent.getActivity(
                context,
                appWidgetId,
                pressIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        // The title area always opens the note selector for this widget, even when a note is
        // bound.
        val intent2 = Intent(context, WidgetNoteSelectorActivity::class.java)
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        views.setOnClickPendingIntent(
            R.id.title_layout, PendingIntent.getActivity(
                context,
                appWidgetId,
                intent2,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        // The theme button passes the style just rendered so the theme activity starts from it.
        val intent3 = Intent(context, WidgetNoteThemeActivity::class.java)
        intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        intent3.putExtra("intent_widget_style", currentStyle)
        views.setOnClickPendingIntent(
            R.id.theme_iv, PendingIntent.getActivity(
                context,
                appWidgetId,
                intent3,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        return views
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?, appWidgetManager: AppWidgetManager?,
        appWidgetId: Int, newOptions: Bundle?
    ) {
        // The base implementation re-renders before width and height are updated below, so that
        // render still uses the previous size.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // Portrait reads the minimum width and maximum height, and landscape the maximum width and
        // minimum height, to pick the dimensions that fit that orientation.
        val isPortrait = context!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        width = getWidgetWidth(context, isPortrait, appWidgetId)
        height = getWidgetHeight(context, isPortrait, appWidgetId)
        // Both dimensions must exceed a threshold. For example, 300×250 dp fails 320 and 260 (250
        // ≤ 260) and passes 200, giving type 200. Sizes of 135 or less in either dimension leave
        // the stored type unchanged.
        if (width > 320 && height > 320) {
            dealLayoutSize(appWidgetId, 320)
            // These returns skip the redraw below; dealLayoutSize has already redrawn if the type
            // changed.
            return
        } else if (width > 260 && height > 260) {
            dealLayoutSize(appWidgetId, 260)
            return
        } else if (width > 200 && height > 200) {
            dealLayoutSize(appWidgetId, 200)
            return
        } else if (width > 135 && height > 135) {
            dealLayoutSize(appWidgetId, 140)
        }
        // This is reached only for the 140 bucket or smaller sizes. With style -1, all of the
        // provider's widgets are redrawn so the white fallback picks up the new width and height.
        if (currentStyle == -1) {
            onUpdate(context, appWidgetManager, intArrayOf(appWidgetId))
        }
    }

    /**
     * This acts only when appWidgetId belongs to this provider. It saves the style, redraws
     * through onUpdate (which redraws every widget of the class), and then re-runs the size logic.
     */
    open fun setCurrentStyle(appWidgetId: Int, currentStyle: Int) {
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(App.getApplication())
        val widgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(
                App.getApplication(),
                getWidgetProviderClass()
            )
        )
        for (widgetId in widgetIds) {
            if (widgetId == appWidgetId) {
                SpUtils.setWidget2x2Style(
                    appWidgetId,
                    currentStyle
                )
                onUpdate(
                    App.getApplication(),
                    appWidgetManager,
                    intArrayOf(
                        appWidgetId
                    )
                )
                // Null options are enough here because the size is read again from
                // AppWidgetManager inside the method.
                onAppWidgetOptionsChanged(App.getApplication(), appWidgetManager, appWidgetId, null)
            }
        }
    }

    open fun requestPinAppWidget(context: Context?, noteId: Long) {
        // Nothing happens without a context, a positive note id and pin support on the device.
        if (context != null && noteId > 0 && com.fenvaro.note2.common.utils.AppWidgetUtils.hasRequestPinAppWidgetSupport()) {
            val intent =
                Intent("notes.notepad.notebook.color.note.ACTION_WIDGET_CREATED")
            intent.putExtra(
                "action_widget_create_note_id",
                noteId
            )
            intent.setPackage(context.packageName)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later request
            // replaces the note id extra of an earlier one. It is mutable so that the launcher can
            // add the created widget's EXTRA_APPWIDGET_ID.
            val pendingIntent =  PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            val cn = ComponentName(context, getWidgetProviderClass())
            AppWidgetManager.getInstance(context).requestPinAppWidget(cn, null, pendingIntent)
        }
    }

    /**
     * The layout type is written and widgets redrawn only when it differs from the stored one.
     * This stops repeated option callbacks from triggering redraws.
     */
    fun dealLayoutSize(widgetId: Int, p: Int) {
        if (SpUtils.getWidget2x2LayoutType(widgetId) != p) {
            SpUtils.setWidget2x2LayoutType(widgetId, p)
            notifyAppWidgets()
        }
    }

    fun getWidgetWidth(context: Context, isPortrait: Boolean, widgetId: Int): Int {
        return if (isPortrait) {
            getWidgetSizeInDp(context, widgetId, AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        } else {
            getWidgetSizeInDp(context, widgetId, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
        }
    }

    fun getWidgetHeight(context: Context, isPortrait: Boolean, widgetId: Int): Int {
        return if (isPortrait) {
            getWidgetSizeInDp(context, widgetId, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        } else {
            getWidgetSizeInDp(context, widgetId, AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        }
    }

    /**
     * A missing key yields 0, which is below every threshold, so the stored layout type is left as
     * it is.
     */
    fun getWidgetSizeInDp(context: Context, widgetId: Int, key: String): Int {
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
        return appWidgetManager.getAppWidgetOptions(widgetId).getInt(key, 0)
    }

    abstract val stylePosition: Int
}
