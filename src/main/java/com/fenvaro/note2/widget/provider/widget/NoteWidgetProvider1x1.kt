/*
 * Builds the RemoteViews of the 1x1 note widget for one widget id. The widget id is looked up in
 * the widget-note table to find the linked note. That note's title, content, lock state and color
 * source decide the text, the lock icon and the background of content_bg. A tap opens the note
 * through the launcher action when the note exists, or the note selector when it does not, and
 * both intents carry the widget id. requestPinAppWidget asks the launcher to pin a new 1x1 widget,
 * and instance hands out one shared provider object.
 */
package com.fenvaro.note2.widget.provider.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.data.ColorGrid
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.ColorHelper
import com.fenvaro.note2.common.utils.AppWidgetUtils
import com.fenvaro.note2.common.utils.BitmapHelper
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.entity.WidgetNoteEntity
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.base.BaseWidgetProvider
import com.fenvaro.note2.widget.provider.ui.activity.noteselector.WidgetNoteSelectorActivity
import com.fenvaro.strings4note2.R.string
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * 1x1
 */
class NoteWidgetProvider1x1 : BaseWidgetProvider() {
    /**
     * Identifies this widget type; the 4x2 provider shows the same method used to build the
     * ComponentName for AppWidgetManager lookups.
     */
    override fun getWidgetProviderClass(): Class<*> {
        return NoteWidgetProvider1x1::class.java
    }

    /**
     * Rebuilds the whole view from the database on each call; context must be non-null because it
     * is forced with !!.
     */
    override fun getRemoteViews(context: Context?, appWidgetId: Int): RemoteViews {
        val remoteViews = RemoteViews(context!!.packageName , R.layout.layout_widget_1x1)
        // These defaults describe an empty widget: no title, no content, unlocked and no color
        // source.
        var noteId = -1L
        var title = ""
        var content = ""
        var lock = false
        var colorItemSource: ColorItemSource? = null
        val intent: Intent
        // A missing row becomes a default entity; a noteId of -1 means "no note linked".
        val widgetNoteEntity = DatabaseManager.getInstance().widgetNote.getWidgetNoteByWidgetId(appWidgetId.toLong()) ?: WidgetNoteEntity()
        noteId = widgetNoteEntity.noteId
        // A null result takes the deleted-note branch below.
        val findNoteById = DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)
        if (findNoteById != null) {
            // A locked note leaves title and content empty, so only the lock icon and the
            // background show.
            if (findNoteById.isLocked) lock = true else {
                title = findNoteById.title
                content = findNoteById.content
                // Only unlocked notes get this fallback; a locked or missing note keeps an empty
                // title.
                if (title.isEmpty()) {
                    title = "Notes"
                }
            }
            // This is fetched for locked notes too, so a locked widget still shows the note's
            // color.
            colorItemSource = DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(
                    findNoteById.colorItemId
                )
            // The intent carries no package, so it resolves by its action alone.
            intent = Intent("com.fenvaro.note2.action.LAUNCHER_PAGE")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("note_id", noteId)
        } else {
            // The linked note is gone, so the widget shows the deleted message and a tap opens the
            // note selector for this widget.
            content = context.getString(string.fenvaro_note_deleted)
            intent = Intent(context, WidgetNoteSelectorActivity::class.java)
        }
        // Both targets receive the widget id, so the opened screen can tell which widget was
        // tapped.
        intent.putExtra("appWidgetId", appWidgetId)

        remoteViews.setTextViewText(R.id.widget_title_text,title)
        // Empty content, for example on a locked note, hides the content line instead of leaving a
        // blank row.
        if (content.isEmpty()){
            remoteViews.setViewVisibility(R.id.widget_content_text, View.GONE)
        }else{
            remoteViews.setTextViewText(R.id.widget_content_text,content)
            remoteViews.setViewVisibility(R.id.widget_content_text, View.VISIBLE)
        }
        remoteViews.setViewVisibility(R.id.widget_lock, if (lock) View.VISIBLE else View.GONE)
        // item_list_type decides how the background is drawn. Types 1 and 4 use a plain color from
        // item_list_bg, type 2 a gradient bitmap, and type 3 a JSON description read from disk.
        // Any other type sets nothing and leaves the layout default.
        if (colorItemSource!=null){
            when (colorItemSource.item_list_type) {
                1 -> {
                    remoteViews.setInt(
                        R.id.content_bg,
                        "setBackgroundColor",
                        Color.parseColor(colorItemSource.item_list_bg)
                    )
                    // Clears any image on content_bg so that the background color is what shows.
                    remoteViews.setImageViewBitmap(R.id.content_bg, null)
                }
                2 -> {
                    // The gradient is drawn into a bitmap sized by the 1x width and height dimens;
                    // a null drawable means no background is set.
                    val gradientDrawable =
                        ColorHelper.parseXmlGradientFile(colorItemSource, false)
                    if (gradientDrawable != null) {
                        remoteViews.setImageViewBitmap(
                            R.id.content_bg,
                            BitmapHelper.convertToBitmap(
                                gradientDrawable,
                                context.resources.getDimensionPixelOffset(R.dimen.widget_minwidth_1x),
                                context.resources.getDimensionPixelOffset(R.dimen.widget_minheight_1x)
                            )
                        )
                    }
                }
                3 -> {
                    // The path is the base directory, then item_id, then item_note_bg; if that
                    // file does not exist, the background is left unset.
                    val colorFile = "${NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH}${File.separator}${colorItemSource.item_id}${File.separator}${colorItemSource.item_note_bg}"
                    val file = File(colorFile)
                    if (file.exists()) {
                        // Any exception from reading or parsing the file leaves data null, and the
                        // background is then left unset.
                        var data: ColorGrid?
                        try {
                            data = Gson().fromJson(
                                file.readText(),
                                object : TypeToken<ColorGrid>() {}.type
                            )
                        } catch (e: Exception) {
                            data = null
                        }
                        if (data != null) {
                            // lineType chooses the style. Dashed lines use a gradient only when
                            // background names gradient.json. Every other type, dotted included,
                            // treats background as a color string.
                            when (data.lineType) {
                                /**
                                 * 虚线
                                 */
                                "editor_text_dash" -> {
                                    // A dashed grid with any other background sets nothing here.
                                    if (data.background == "gradient.json") {
                                        // The drawable is built from both the color source and the
                                        // grid; a null result means nothing is drawn.
                                        val gradientDrawable =
                                            NoteColorHelper.getGradientDrawable(
                                                colorItemSource,
                                                data
                                            )
                                        if (gradientDrawable != null) {
                                            remoteViews.setImageViewBitmap(
                                                R.id.content_bg,
                                                BitmapHelper.convertToBitmap(
                                                    gradientDrawable,
                                                    context.resources.getDimensionPixelOffset(R.dimen.widget_minwidth_1x),
                                                    context.resources.getDimensionPixelOffset(R.dimen.widget_minheight_1x)
                                                )
                                            )
                                        }
                                    }
                                }
                                /**
                                 * 点线
                                 */
                                "editor_text_point" -> {
                                    remoteViews.setInt(
                                        R.id.content_bg,
                                        "setBackgroundColor",
                                        Color.parseColor(data.background)
                                    )
                                    remoteViews.setImageViewBitmap(R.id.content_bg, null)
                                }
                                else -> {
                                    remoteViews.setInt(
                                        R.id.content_bg,
                                        "setBackgroundColor",
                                        Color.parseColor(data.background)
                                    )
                                    remoteViews.setImageViewBitmap(R.id.content_bg, null)
                                }
                            }
                        }
                    }
                }
                4 -> {
                    remoteViews.setInt(
                        R.id.content_bg,
                        "setBackgroundColor",
                        Color.parseColor(colorItemSource.item_list_bg)
                    )
                    remoteViews.setImageViewBitmap(R.id.content_bg, null)
                }
            }
        }else{
            // With no color source, which includes deleted notes and color ids that find no row,
            // the background falls back to white.
            remoteViews.setInt(R.id.content_bg, "setBackgroundColor", Color.parseColor("#FFFFFF"))
            remoteViews.setImageViewBitmap(R.id.content_bg, null)
        }

        // Using appWidgetId as the request code keeps each widget's PendingIntent separate, since
        // intents that differ only in extras count as equal. FLAG_UPDATE_CURRENT puts the newest
        // extras into the existing PendingIntent.
        val launchMode = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        remoteViews.setOnClickPendingIntent(
            R.id.widget_x_layout,
            PendingIntent.getActivity(
                context,
                appWidgetId,
                intent,
                launchMode
            )
        )
        return remoteViews
    }

    /**
     * 请求将应用小部件固定到启动器。
     *
     * @param context 上下文。
     * @param noteId 固定到应用小部件的便笺ID
     */
    fun requestPinAppWidget(context: Context?, noteId : Long) {
        // Does nothing without a context, for note ids of zero or below, or when pinning widgets
        // is not supported.
        if (null == context || noteId <=0 || !AppWidgetUtils.hasRequestPinAppWidgetSupport()){
            return
        }
        // This broadcast is the callback sent once the widget is placed, and it carries the note
        // to link.
        val intent = Intent("notes.notepad.notebook.color.note.ACTION_WIDGET_CREATED")
        intent.putExtra("action_widget_create_note_id", noteId)
        val launchMode = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Request code 0 means every request reuses one PendingIntent, with FLAG_UPDATE_CURRENT
        // replacing its note id with the latest one.
        val pendingIntent = PendingIntent.getBroadcast(context,0,intent,launchMode)
        val appWidgetManager = AppWidgetManager.getInstance(context);
        val provider = ComponentName(context, NoteWidgetProvider1x1::class.java)
        // Passing null extras sends no preview configuration.
        appWidgetManager.requestPinAppWidget(provider, null, pendingIntent)
    }

    companion object {
        /**
         * Created on first use and reused afterwards; it is a separate object from the ones the
         * system creates to deliver widget broadcasts.
         */
        private var sNoteWidgetProvider_1x1: NoteWidgetProvider1x1? = null

        @JvmStatic
        val instance: NoteWidgetProvider1x1
            get() {
                if (sNoteWidgetProvider_1x1 == null) {
                    sNoteWidgetProvider_1x1 = NoteWidgetProvider1x1()
                }
                return sNoteWidgetProvider_1x1!!
            }
    }
}
