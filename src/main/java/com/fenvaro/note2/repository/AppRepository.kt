/*
 * Seeds a first-run guide note and stores the app's shared state in a private preferences file.
 * `initialize` starts background work: on first run it calls `initializeNoteGuide`, and it also
 * installs emoji support and registers the encryption service. `initializeNoteGuide` unzips a
 * bundled archive into the cache directory. Four concurrent jobs then copy the guide's files and
 * insert its note and attachment rows. The cache is removed and the first-run flag cleared only
 * after all four jobs finish.
 */
package com.fenvaro.note2.repository

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.ContextCompat
import com.fenvaro.note2.R
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.loader.EncryptionServiceImpl
import com.fenvaro.note2.ui.activity.LauncherActivity
import com.fenvaro.note2.ui.activity.NoteLauncherActivity
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.note2.widget.provider.ui.activity.noteselector.WidgetNoteSelectorActivity
import com.fenvaro.notes.background.utils.AssetsUtils
import com.fenvaro.notes.encryption.NotesEncryption
import com.fenvaro.notes.encryption.interfaces.EncryptionService
import com.fenvaro.notes.encryption.loader.EncryptionServiceLocator
import com.fenvaro.text.editor.model.Attachment
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.note.NoteEmojiProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.FileOutputStream

object AppRepository {

    /**
     * Created on first access, so `App.getApplication()` must already return the running
     * application by then.
     */
    val sharedPreferences: SharedPreferences by lazy {
        App.getApplication().getSharedPreferences("sp_app_data", Context.MODE_PRIVATE)
    }

    fun setAppFirstNoteGuide(isFirst: Boolean) {
        val edit = sharedPreferences.edit()
        edit.putBoolean("is_app_first_note_guide", isFirst)
        edit.apply()
    }

    /**
     * Defaults to true, so a fresh install with no stored key counts as the first run and gets the
     * guide note.
     */
    fun isAppFirstNoteGuide(): Boolean {
        return sharedPreferences.getBoolean("is_app_first_note_guide", true)
    }

    /**
     * The two coroutines are started and not awaited, so the guide check and the emoji install run
     * on IO threads while the caller continues. The lock exclusions and the service registration
     * below happen synchronously before this method returns.
     */
    fun initialize(application: Application) {
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            if (isAppFirstNoteGuide()) {
                initializeNoteGuide(application)
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            EmojiManager.install(NoteEmojiProvider())
        }
        NotesEncryption.addExcludeAppLockActivities(
            LauncherActivity::class.java,
            NoteLauncherActivity::class.java,
            WidgetNoteSelectorActivity::class.java,
            WidgetNoteThemeActivity::class.java
        )
        EncryptionServiceLocator.register(
            EncryptionServiceImpl(),
            EncryptionService::class.java
        )
    }

    /**
     * Turns any drawable into a bitmap so it can be encoded to a file by `saveAppIconToFile`.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            // A `BitmapDrawable` already holds a bitmap, so that bitmap is returned directly
            // without drawing.
            return drawable.bitmap
        }
        var intrinsicWidth = drawable.intrinsicWidth
        var intrinsicHeight = drawable.intrinsicHeight
        // Some drawables report no intrinsic size, for example -1 for a plain color. Clamping to 1
        // keeps `createBitmap` from being given a zero or negative dimension, so such a drawable
        // becomes a 1x1 bitmap.
        intrinsicWidth = if (intrinsicWidth > 0) intrinsicWidth else 1
        intrinsicHeight = if (intrinsicHeight > 0) intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun saveAppIconToFile(context: Context, file: File): Boolean {
        try {
            val appIconDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher)
            // If the launcher resource cannot be loaded, the package manager's application icon is
            // used instead. A lookup failure there is caught below and reported as false.
            val icon: Drawable = appIconDrawable
                ?: context.packageManager.getApplicationIcon(
                    context.packageManager.getApplicationInfo(
                        context.packageName, 0
                    )
                )
            val bitmap = drawableToBitmap(icon)
            // `use` closes the stream even if compression throws. PNG is lossless, so the quality
            // value 100 has no effect.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Creates the note guide note and its attachments from the bundled assets.
     */
    suspend fun initializeNoteGuide(context: Context) = withContext(Dispatchers.IO) {
        // Temporary extraction target. It is deleted once every job below completes.
        val noteGuideDir = File(context.cacheDir, "notes_guide")
        AssetsUtils.unzipFromAssets(context, "notes/notes_guide.zip", noteGuideDir)
        // Id 1 here matches the `noteId` set on the guide note and the attachment directory id
        // used below, so the files and rows refer to the same note.
        val noteGuide = File(NoteConfig.getNoteDirectionPath(context, 1))
        if (!noteGuide.exists()) {
            noteGuide.mkdirs()
        }
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        val language = locale.language
        "initializeNoteGuide: locale.language -> $language"
        // The four jobs run concurrently on IO. If any one throws, `awaitAll` rethrows and the
        // cleanup and flag update below are skipped. The flag then stays true, so the guide is
        // attempted again on the next start.
        var appIconFile: File? = null
        listOf(
            async {
                val attachment = File(noteGuideDir, "attachment")
                val attachmentPath = File(noteGuide, "attachment")
                // Shared attachments are copied first. The language folder is then copied over
                // them, replacing same-named files, so this order lets localized files win.
                FileUtils.copyDirectory(attachment, attachmentPath)
                val copyLanguage = when (language) {
                    "zh" -> "zh"
                    "hi" -> "hi"
                    "az" -> "az"
                    "pt" -> if (locale.country == "BR") "pt-br" else "en"
                    "in", "id" -> "id"
                    "ar" -> "ar"
                    "uz" -> "uz"
                    "fil", "tl" -> "tl"
                    else -> "en"
                }
                val languagePath = File(
                    noteGuideDir.absolutePath + File.separator + copyLanguage + File.separator + "attachment"
                )
                FileUtils.copyDirectory(languagePath, attachmentPath)
            },
            async {
                val copyLanguage = when (language) {
                    "zh" -> "zh"
                    "hi" -> "hi"
                    "az" -> "az"
                    "pt" -> if (locale.country == "BR") "pt-br" else "en"
                    "in", "id" -> "id"
                    "ar" -> "ar"
                    "uz" -> "uz"
                    "fil", "tl" -> "tl"
                    else -> "en"
                }
                val languageFile = File(
                    noteGuideDir.absolutePath + File.separator + copyLanguage + File.separator + "1.json"
                )
                FileUtils.copyFileToDirectory(languageFile, noteGuide)
            },
            async {
                val attachmentJsonFile = File(noteGuideDir, "attachments.json")
                // A missing or unparseable attachments list skips attachment rows without failing
                // the other jobs.
                if (!attachmentJsonFile.exists()) {
                    return@async
                }
                val attachmentListType = object : TypeToken<MutableList<AttachmentEntity>>() {}.type
                val attachmentList: MutableList<AttachmentEntity>? = try {
                    val attachments = attachmentJsonFile.readText()
                    Gson().fromJson<MutableList<AttachmentEntity>>(attachments, attachmentListType)
                } catch (e: Exception) {
                    null
                }
                if (attachmentList.isNullOrEmpty()) {
                    return@async
                }
                // `sortedBy` returns a new list holding the same objects, so the changes below
                // also apply to the entries of `attachmentList` that are inserted afterwards.
                attachmentList.sortedBy { it.id }.forEachIndexed { index, attachment ->
                    attachment.uriPath = ""
                    attachment.path = NoteConfig.getNotesAttachmentDirectoryPath(context, 1) + File.separator +
                            when(Attachment.valueOf(attachment.mineType.uppercase())) {
                                Attachment.IMAGE -> "image"
                                Attachment.VIDEO -> "video"
                                Attachment.AUDIO -> "audio"
                                Attachment.AUDIO_RECORD -> "recorder"
                                Attachment.GRAFFITI -> "graffiti"
                                Attachment.OTHER_FILE -> "other_file"
                            } + File.separator + attachment.name
                    // Adding the index gives each row a distinct timestamp in id order. For
                    // example, ids 3, 1 and 2 get now+2, now and now+1.
                    attachment.timestamp = System.currentTimeMillis() + index
                    // This entry's file is written at runtime from the app icon rather than taken
                    // from the archive.
                    if(attachment.name == "image_operate_preview.png") {
                        appIconFile = File(attachment.path!!)
                    }
                }
                // The spread operator passes the list as the DAO's vararg parameter.
                DatabaseManager.getInstance().getAttachmentDao().insert(*attachmentList.toTypedArray())
            },
            async {
                val copyLanguage = when (language) {
                    "zh" -> "zh"
                    "hi" -> "hi"
                    "az" -> "az"
                    "pt" -> if (locale.country == "BR") "pt-br" else "en"
                    "in", "id" -> "id"
                    "ar" -> "ar"
                    "uz" -> "uz"
                    "fil", "tl" -> "tl"
                    else -> "en"
                }
                val languageFile = File(
                    noteGuideDir.absolutePath + File.separator + copyLanguage + File.separator + "note.json"
                )
                // Without a localized `note.json` no note row is inserted, although the copied
                // files remain.
                if (!languageFile.exists()) {
                    return@async
                }
                val noteEntity: NoteEntity? = try {
                    val json = languageFile.readText()
                    Gson().fromJson(json, object : TypeToken<NoteEntity>() {}.type)
                } catch (e: Exception) {
                    null
                }
                // A parse failure yields null, so nothing is inserted. Creation and update times
                // are set to the same moment of installation.
                noteEntity?.let {
                    it.noteId = 1
                    val currentTimeMillis = System.currentTimeMillis()
                    it.creationTime = currentTimeMillis
                    it.lastUpdatedTime = currentTimeMillis
                    DatabaseManager.getInstance().getNoteDao().insert(it)
                }
            }
        ).awaitAll()
        // The icon is written once the attachment directory has been copied.
        appIconFile?.let { saveAppIconToFile(context, it) }
        // Runs only after all copies are done, because the jobs read from this directory.
        noteGuideDir.deleteRecursively()
        // Cleared last, so any earlier failure leaves the guide to be retried on the next start.
        setAppFirstNoteGuide(false)
    }

}
