/*
 * Hosts a drawing screen where a menu picks the pen, a drawing layout takes touches, and toolbar
 * buttons undo, redo, go back or save. onCreate runs initView, initListener, then initData.
 * initView pushes the menu's current pen into the layout after a 500 ms delay, and every later pen
 * change from the menu goes through the same four update calls. An optional input image path is
 * loaded onto the canvas, and saving writes a PNG and returns its path as the activity result. The
 * loading popup field is shared between the save flow and its show and hide helpers.
 */
package com.fenvaro.note.doodle.ui.activity

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import com.fenvaro.note.doodle.R
import com.fenvaro.note.doodle.databinding.ActivityGraffitiBinding
import com.fenvaro.note.doodle.model.enums.Pen
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note.doodle.weight.popup.LoadingPopup
import com.fenvaro.tools.xpopup.XPopup
import com.gyf.immersionbar.ImmersionBar

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GraffitiActivity : AppCompatActivity(), View.OnClickListener{
    /**
     * Inflated on first access, which happens at setContentView in onCreate, so every later view
     * lookup reuses the same binding.
     */
    val binding by lazy { ActivityGraffitiBinding.inflate(layoutInflater) }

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
        initListener()
        initData()

    }

    private fun initView() {
        // Settings are read from the repository for the menu's current pen. The size is stored in
        // dp and converted to pixels with the system display metrics, so 4 dp at density 2.0 gives
        // 8 px.
        binding.graffitiLayout.postDelayed({
            val doodlePen = binding.doodleMenuLayout.currentDoodlePen
            val triple = DoodleRepository.getPen(doodlePen)
            val penColor = triple.first
            val penSize = triple.second
            val penAlpha = triple.third
            binding.graffitiLayout.updateDoodlePen(doodlePen)
            binding.graffitiLayout.updateDoodlePenColor(penColor)
            binding.graffitiLayout.updateDoodlePenSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, penSize,
                    Resources.getSystem().displayMetrics)
            )
            binding.graffitiLayout.updateDoodlePenAlpha(penAlpha)
        },500)
    }

    private fun initListener() {
        binding.backIv.setOnClickListener(this)
        binding.undoIv.setOnClickListener(this)
        binding.forwardIv.setOnClickListener(this)
        binding.saveIv.setOnClickListener(this)
        // The first finger down on the canvas hides the hint overlay.
        binding.graffitiLayout.setOnGraffitiTouchListener{ event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                binding.hintLayout.isVisible = false
            }
        }
        // The undo and redo icons are dimmed to one third opacity while their stacks are empty and
        // are fully opaque otherwise.
        binding.graffitiLayout.setOnOperationListener { undoEmpty, redoEmpty ->
            binding.undoIv.alpha = if (undoEmpty) 0.33f else 1f
            binding.forwardIv.alpha = if (redoEmpty) 0.33f else 1f
        }
        binding.doodleMenuLayout.setOnDoodlePenSelectedListener{ pen, color, size, alpha ->
            binding.graffitiLayout.updateDoodlePen(
                when(pen) {
                    Pen.ERASER -> Pen.ERASER
                    Pen.MARKER -> Pen.MARKER
                    Pen.PENCIL -> Pen.PENCIL
                    Pen.SIGNING -> Pen.SIGNING
                    Pen.BRUSH -> Pen.BRUSH
                    else -> Pen.NONE
                })
            binding.graffitiLayout.updateDoodlePenColor(color)
            binding.graffitiLayout.updateDoodlePenSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                    Resources.getSystem().displayMetrics))
            binding.graffitiLayout.updateDoodlePenAlpha(alpha)
        }
        binding.doodleMenuLayout.setOnDoodleCleanListener {
            binding.graffitiLayout.clear()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.back_iv -> {
                onBackPressedDispatcher.onBackPressed()
            }
            R.id.undo_iv -> binding.graffitiLayout.undo()
            R.id.forward_iv -> binding.graffitiLayout.redo()
            R.id.save_iv -> {
                showLoadingPopup()
                // Saving runs on an IO coroutine. The callback gets the rendered bitmap and writes
                // it to a graffiti subfolder, under the caller's folder if one was passed or under
                // the cache directory otherwise, with the current time in milliseconds as the file
                // name.
                CoroutineScope(Dispatchers.IO).launch {
                    binding.graffitiLayout.save { bitmap ->
                        val folder = if (intent.hasExtra(IMAGE_SAVE_FOLDER_PATH_KEY)) {
                            File(intent.getStringExtra(IMAGE_SAVE_FOLDER_PATH_KEY),"graffiti")
                        }else{
                            File(this@GraffitiActivity.cacheDir.absolutePath,"graffiti")
                        }
                        if (!folder.exists()) {
                            folder.mkdirs()
                        }
                        val file = File(folder,"${System.currentTimeMillis()}.png")
                        val path = file.absolutePath
                        val isSuccess = this@GraffitiActivity.saveBitmapToAbsolutePath(bitmap,path, Bitmap.CompressFormat.PNG, 100)
                        // Result handling moves to the main thread. The popup stays up for at
                        // least 800 ms; on failure it is only hidden and the activity stays open.
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(800)
                            hideLoadingPopup()
                            if (isSuccess) {
                                this@GraffitiActivity.setResult(RESULT_OK, Intent().apply {
                                    putExtra(IMAGE_SAVE_FILE_PATH_KEY,file.absolutePath)
                                })
                                this@GraffitiActivity.finish()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initData() {
        // An input path hides the hint, and a null extra value stops before any image is set.
        if (intent.hasExtra(IMAGE_FILE_PATH_KEY)) {
            binding.hintLayout.isVisible = false
            val path = intent.getStringExtra(IMAGE_FILE_PATH_KEY) ?: return
            binding.graffitiLayout.setImagePath(path)
        }
    }

    /**
     * Created on the first save and reused on every later one.
     */
    var loadingPopup: LoadingPopup? = null
    fun showLoadingPopup() {
        loadingPopup = loadingPopup ?: LoadingPopup(this)
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(loadingPopup)
            .show()
    }

    fun hideLoadingPopup() {
        loadingPopup?.dismiss()
    }


    /**
     * Missing parent folders are created first. Returns true once compress finishes without an
     * IOException and false otherwise, and the stream is closed in both cases.
     */
    fun saveBitmapToAbsolutePath(
        bitmap: Bitmap,
        absolutePath: String,
        format: Bitmap.CompressFormat,
        quality: Int
    ): Boolean {
        val file = File(absolutePath)
        val parent = file.parentFile
        if (parent != null && !parent.exists()) parent.mkdirs()
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            bitmap.compress(format, quality, fos)
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            fos?.close()
        }
    }

    /**
     * Intent keys for the input image path, the folder for saved images, and the saved file's path
     * returned in the result.
     */
    companion object {
        const val IMAGE_FILE_PATH_KEY = "image_filepath"
        const val IMAGE_SAVE_FOLDER_PATH_KEY = "image_save_folder_path"
        const val IMAGE_SAVE_FILE_PATH_KEY = "image_save_file_path"
    }
}
