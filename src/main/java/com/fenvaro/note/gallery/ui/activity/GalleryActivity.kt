/*
 * Builds its screen in code: a black frame holding a ViewPager2 over the passed URIs, under a top
 * bar with the title and a share label. The companion's startActivity drops null URIs, then packs
 * the title, list and start index into the intent. onCreate reads these back, falling back to an
 * empty list and index 0. Each page is an image view loaded with Glide. Pages whose URI the MIME
 * helper reports as "video" hand it to GalleryConfig's listener on tap, and share sends the URI of
 * the page on screen. When no listener is set, neither does anything.
 */
package com.fenvaro.note.gallery.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.fenvaro.note.editor.R
import com.fenvaro.note.editor.view.extension.dp
import com.fenvaro.note.editor.view.extension.getMimeTypeInternal
import com.fenvaro.note.gallery.config.GalleryConfig

/**
 * Full-screen pager over a note's pictures, sketches and videos, opened at one of them. Tapping a
 * video page and the share button hand the shown file to the app through GalleryConfig.
 */
class GalleryActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, so the pager opens with no pages instead of
        // failing.
        val uris = IntentCompat.getParcelableArrayListExtra(intent, EXTRA_URIS, Uri::class.java) ?: arrayListOf()
        viewPager = ViewPager2(this).apply {
            adapter = GalleryAdapter(uris)
            // Without smooth scrolling, the pager opens straight on the requested page rather than
            // animating across from the first.
            setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false)
        }
        val titleTv = AppCompatTextView(this).apply {
            text = intent.getStringExtra(EXTRA_TITLE)
            setTextColor(Color.WHITE)
            textSize = 17f
        }
        val shareTv = AppCompatTextView(this).apply {
            setText(R.string.fenvaro_note_share)
            setTextColor(Color.WHITE)
            textSize = 15f
            setOnClickListener {
                // getOrNull covers an empty list, where the current item has no URI, and then
                // nothing is shared.
                uris.getOrNull(viewPager.currentItem)?.let { GalleryConfig.onConfigListener?.onShareMedia(it) }
            }
        }
        val topBar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(16.dp, 16.dp, 16.dp, 16.dp)
            // Zero width with weight 1 lets the title take all the room the share label leaves.
            addView(titleTv, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(shareTv)
        }
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(viewPager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(topBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
    }

    /**
     * One page per URI, and every page uses the same bare image-view holder, so there is a single
     * view type.
     */
    private inner class GalleryAdapter(private val uris: List<Uri>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = AppCompatImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val uri = uris[position]
            val imageView = holder.itemView as ImageView
            Glide.with(imageView).load(uri).into(imageView)
            // Holders are recycled with their old listener, so a non-video page must clear it.
            // Otherwise a picture could reopen a video bound earlier.
            if (getMimeTypeInternal(uri) == "video") {
                imageView.setOnClickListener { GalleryConfig.onConfigListener?.onOpenVideo(uri) }
            } else {
                imageView.setOnClickListener(null)
            }
        }

        override fun getItemCount(): Int = uris.size
    }

    companion object {
        private const val EXTRA_TITLE = "gallery_title"
        private const val EXTRA_URIS = "gallery_uris"
        private const val EXTRA_POSITION = "gallery_position"

        /**
         * Nulls are removed before the list goes into the intent, because the receiving side reads
         * it back as a list of Uri.
         */
        fun startActivity(context: Context, title: String, uris: ArrayList<Uri?>, position: Int) {
            context.startActivity(
                Intent(context, GalleryActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putParcelableArrayListExtra(EXTRA_URIS, ArrayList(uris.filterNotNull()))
                    .putExtra(EXTRA_POSITION, position)
            )
        }
    }
}
