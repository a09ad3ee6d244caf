/*
 * Hosts a hand-painted doodle canvas with undo, redo and save buttons, and returns the saved
 * drawing's file path to the caller. The buttons start greyed and disabled, and the doodle
 * layout's size callbacks re-enable and blacken them as items and undone items appear. Saving
 * renders the layout's drawing cache to a timestamped PNG under the app's private files directory.
 * It then sets RESULT_OK with the path in the "bitmapFilePath" extra and finishes.
 */
package com.fenvaro.note.doodle.ui.activity.sketch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.fenvaro.note.doodle.R
import com.fenvaro.note.doodle.data.enums.Doodle
import com.fenvaro.note.doodle.databinding.ActivitySketchBinding
import com.fenvaro.note.doodle.weight.DoodleLayout
import com.gyf.immersionbar.ImmersionBar

import java.io.File
import java.io.FileOutputStream

class SketchActivity : AppCompatActivity() {

    companion object {
    }

    /**
     * Inflated lazily on first access, which happens at setContentView in onCreate, so every later
     * view lookup uses that same binding.
     */
    private val binding by lazy {
        ActivitySketchBinding.inflate(layoutInflater)
    }

    /**
     * Guards a one-time action: the hint layout is hidden on the first undone-item size report and
     * never shown again.
     */
    private var isShowHintLayout = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(android.R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.main_bg_color)
            .navigationBarDarkIcon(true)
            .init()
        initView()
        initData()
        initListener()
    }

    private fun initData() {
    }

    private fun initView() {
        binding.doodleLayout.setDoodle(Doodle.HAND_PAINTED)
        binding.doodleMenuLayout.setDoodleLayout(binding.doodleLayout)
        binding.doodleLayout.setBackgroundColor(Color.WHITE)
        binding.doodleMenuLayout.show()
        binding.undoIv.setColorFilter(
            ContextCompat.getColor(this, R.color.category_default_preview_bg)
        )
        binding.forwardIv.setColorFilter(
            ContextCompat.getColor(this, R.color.category_default_preview_bg)
        )
        binding.saveIv.setColorFilter(
            ContextCompat.getColor(this, R.color.category_default_preview_bg)
        )
        // All three action buttons stay disabled, with the grey tint matching, until the doodle
        // listener reports enough items.
        binding.undoIv.isEnabled = false
        binding.forwardIv.isEnabled = false
        binding.saveIv.isEnabled = false
    }

    private fun initListener() {
        binding.backIv.setOnClickListener {
            onBackPressed()
        }

        binding.undoIv.setOnClickListener {
            binding.doodleLayout.undo()
        }

        binding.forwardIv.setOnClickListener {
            binding.doodleLayout.redo()
        }

        binding.saveIv.setOnClickListener {
            save()
        }

        binding.doodleLayout.setOnDoodleListener(object : DoodleLayout.OnDoodleListener {
            // Undo and save enable only when size exceeds 1. Size 1 leaves both grey and disabled;
            // size 2 turns both black and enabled.
            override fun onItemSize(size: Int) {
                binding.undoIv.setColorFilter(
                    if (size > 1) Color.BLACK else ContextCompat.getColor(
                        this@SketchActivity,
                        R.color.category_default_preview_bg
                    )
                )
                binding.undoIv.isEnabled = size > 1
                binding.saveIv.setColorFilter(
                    if (size > 1) Color.BLACK else ContextCompat.getColor(
                        this@SketchActivity,
                        R.color.category_default_preview_bg
                    )
                )
                binding.saveIv.isEnabled = size > 1
            }

            // Redo enables whenever at least one undone item exists. The first call also hides the
            // hint layout, whatever the size.
            override fun onUndoneItemSize(size: Int) {
                binding.forwardIv.setColorFilter(
                    if (size > 0) Color.BLACK else ContextCompat.getColor(
                        this@SketchActivity,
                        R.color.category_default_preview_bg
                    )
                )
                binding.forwardIv.isEnabled = size > 0

                if (isShowHintLayout) {
                    isShowHintLayout = false
                    binding.hintLayout.visibility= View.GONE
                }
            }
        })
    }

    fun save() {
        // Building the drawing cache makes drawingCache return a bitmap of what the layout
        // currently shows. If it is null, save does nothing.
        binding.doodleLayout.isDrawingCacheEnabled = true
        binding.doodleLayout.buildDrawingCache()
        val bitmap: Bitmap? = binding.doodleLayout.drawingCache
        bitmap?.let { bm ->
            try {
                val file = createNewAttachmentFile(this)
                val fileOutputStream = FileOutputStream(file)
                // PNG is lossless, so the encoder ignores the quality value 90.
                val compressed = bm.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
                fileOutputStream.close()

                // The result is returned and the activity finished only when compression succeeds
                // and the file exists; any exception is just printed and the activity stays open.
                if (compressed && file.exists()) {
                    // setResult runs before finish inside apply, so the caller receives the path.
                    Intent().apply {
                        putExtra("bitmapFilePath", file.absolutePath)
                        setResult(Activity.RESULT_OK, this)
                        finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Creates attachment/image under filesDir if needed and names the file by the current time in
     * milliseconds. Two saves within the same millisecond get the same path, and the second write
     * replaces the first. If the directory cannot be made, opening the stream in save throws and
     * is caught there.
     */
    fun createNewAttachmentFile(context: Context): File {
        val dir =
            File(context.filesDir.absolutePath + File.separator + "attachment" + File.separator + "image")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, System.currentTimeMillis().toString() + ".png")
    }
}
