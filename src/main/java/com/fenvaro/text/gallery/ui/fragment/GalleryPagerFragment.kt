/*
 * Pages are made through create, which stores the position and a parcelable GalleryItem in the
 * arguments. The view is a full-size ImageView built in code, and once it exists Glide loads the
 * item's file path into it.
 */
package com.fenvaro.text.gallery.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.fenvaro.text.gallery.model.GalleryItem
import java.io.File

/**
 * One page of the gallery: the item's image, or the first frame of its video, fitted to the page.
 */
class GalleryPagerFragment : Fragment() {

    companion object {
        private const val POSITION = "position"
        private const val ITEM = "item"

        fun create(position: Int, item: GalleryItem): GalleryPagerFragment {
            return GalleryPagerFragment().apply {
                arguments = Bundle().apply {
                    putInt(POSITION, position)
                    putParcelable(ITEM, item)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return ImageView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments or an item the page stays blank; BundleCompat reads the typed
        // parcelable the same way on old and new platform versions.
        val item = arguments?.let { BundleCompat.getParcelable(it, ITEM, GalleryItem::class.java) } ?: return
        // The cast holds because onCreateView always returns an ImageView, and the request is tied
        // to this fragment's lifecycle through Glide.with(this).
        Glide.with(this).load(File(item.filePath)).into(view as ImageView)
    }
}
