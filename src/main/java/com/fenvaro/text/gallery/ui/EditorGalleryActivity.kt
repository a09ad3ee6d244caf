/*
 * Full-screen pager over gallery items passed in the launching intent, opened at the item whose
 * path matches the FILE_PATH extra. onCreate runs initBar, sets the layout, then calls initView,
 * initListener and initData in that order, because listeners and the adapter need the views found
 * first. Page changes keep the "(n/total)" title and the save button in step. Share, save and
 * tap-to-open-video go through open hooks that default to EditorGalleryConfig.
 */
package com.fenvaro.text.gallery.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenvaro.text.gallery.R
import com.fenvaro.text.gallery.config.EditorGalleryConfig
import com.fenvaro.text.gallery.listener.OnViewTouchedListener
import com.fenvaro.text.gallery.model.GalleryItem
import com.fenvaro.text.gallery.ui.fragment.GalleryPagerFragment
import com.fenvaro.text.gallery.weight.GalleryViewPager
import com.fenvaro.text.gallery.weight.InterceptorFrameLayout
import com.google.android.material.card.MaterialCardView
import kotlin.math.abs
import kotlin.math.sqrt

open class EditorGalleryActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * View fields stay null until initView, and every use goes through ?., so a layout missing one
     * of these IDs leaves that control inert.
     */
    private var backLayout:MaterialCardView? = null
    private var shareLayout:MaterialCardView? = null
    private var saveLayout:MaterialCardView? = null
    private var titleTv:AppCompatTextView? = null
    private var galleryViewPager : GalleryViewPager? = null
    private var galleryContainerLayout : InterceptorFrameLayout? = null
    /**
     * Replaced as a whole in initData. The adapter, page listener, tap handler and click handler
     * all index into it by pager position.
     */
    private var galleryItems: ArrayList<GalleryItem> = arrayListOf()

    companion object{

        // Intent extra keys. FILE_PATH chooses the starting item by path, and GALLERY_ITEM carries
        // the ArrayList of GalleryItem.
        const val FILE_PATH = "filepath"
        const val GALLERY_ITEM = "gallery_items"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so an override cannot yet reach views from
        // activity_editor_gallery.
        initBar()
        setContentView(R.layout.activity_editor_gallery)
        initView()
        initListener()
        initData()
    }

    open fun initView(){
        backLayout = findViewById(R.id.back_layout)
        titleTv = findViewById(R.id.title_tv)
        shareLayout = findViewById(R.id.share_layout)
        saveLayout = findViewById(R.id.save_layout)
        galleryContainerLayout = findViewById(R.id.gallery_container_layout)
        galleryViewPager = findViewById(R.id.gallery_vp)
    }
    open fun initListener(){
        backLayout?.setOnClickListener(this)
        shareLayout?.setOnClickListener(this)
        saveLayout?.setOnClickListener(this)

        // The container reports raw touches to screenTouches, which turns short taps into a click
        // on the current page.
        galleryContainerLayout?.setOnViewTouchedListener(screenTouches)

        galleryViewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // invoked when a new page becomes selected
            override fun onPageSelected(position: Int) {
                val item = galleryItems[position]
                // Example: position 2 of 10 items gives "(3/10)". The save button shows only for
                // items of type "graffiti".
                val title = "(${position + 1}/${galleryItems.size})"
                titleTv?.text = title
                saveLayout?.visibility = if (item.type == "graffiti"){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    // Treats a touch that does not move beyond the threshold as a click on the current page.
    val screenTouches = object : OnViewTouchedListener {
        // Largest pointer travel from the down point, in the event's pixel coordinates, before the
        // gesture stops counting as a tap.
        private val MOVING_THRESHOLD = 30
        private var x = 0f
        private var y = 0f
        // True from ACTION_DOWN until the pointer moves past the threshold or the tap fires. Once
        // cleared, it stays cleared until the next down.
        private var status_pressed = false
        override fun onViewTouchOccurred(ev: MotionEvent) {
            //touch down code
            if (ev.action and 0xFF == MotionEvent.ACTION_DOWN) {
                x = ev.x
                y = ev.y
                status_pressed = true
            }

            //touch moving
            if (ev.action and 0xFF == MotionEvent.ACTION_MOVE) {
                val dx = abs((x - ev.x).toDouble()).toFloat()
                val dy = abs((y - ev.y).toDouble()).toFloat()
                // Straight-line distance from the down point. For example, a move of 18 by 24 px
                // gives exactly 30, which cancels the tap.
                val distance = sqrt((dx * dx + dy * dy).toDouble())
                if (distance >= MOVING_THRESHOLD) {
                    status_pressed = false
                }
            }

            //touch up code
            if (ev.action and 0xFF == MotionEvent.ACTION_UP) {
                //do clicked action
                if (status_pressed) {
                    // Clearing the flag means one tap fires at most once.
                    click()
                    status_pressed = false
                }
            }
        }

        private fun click() {
            // Falls back to index 0 when the pager is null. Taps on items that are not videos do
            // nothing.
            val item = galleryItems.getOrNull(galleryViewPager?.currentItem ?: 0) ?: return
            if (item.type == "video"){
                onClickOpenVideo(item.filePath)
            }
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id

        when(id){
            R.id.back_layout -> {
                onBackPressedDispatcher.onBackPressed()
            }

            R.id.share_layout -> {
                // −1 marks a missing pager. The isNotEmpty check covers an empty list, where
                // currentItem is still 0.
                val position =  galleryViewPager?.currentItem?:-1
                if (position != -1){
                    if (galleryItems.isNotEmpty()){
                        onShare(galleryItems[position].filePath)
                    }
                }
            }

            R.id.save_layout -> {
                // Same guards as share; only the hook called differs.
                val position =  galleryViewPager?.currentItem?:-1
                if (position != -1){
                    if (galleryItems.isNotEmpty()){
                        onSaveImage(galleryItems[position].filePath)
                    }
                }
            }
        }
    }

    open fun initData(){
        // Either extra may be absent. A null list becomes empty, and a null path matches no item.
        val filePath = intent.getStringExtra(FILE_PATH)
        val items = intent.getParcelableArrayListExtra<GalleryItem>(GALLERY_ITEM)
        galleryItems = items?:arrayListOf()

        // Without a pager only the item list is kept; no adapter, page limit or starting position
        // is set.
        if (galleryViewPager == null) return

        // Each page is a GalleryPagerFragment built from its index and item. getCount reads
        // galleryItems live, so it follows the list assigned above.
        galleryViewPager?.adapter = object : FragmentStatePagerAdapter(supportFragmentManager){
            override fun getCount(): Int {
                return galleryItems.size
            }

            override fun getItem(i: Int): Fragment {
                return GalleryPagerFragment.create(i,galleryItems[i])
            }
        }

        // Keeps two pages on each side of the current one alive, so neighbours are built before
        // they are swiped in.
        galleryViewPager?.offscreenPageLimit = 2
        // Takes the first item with the requested path. If none matches, the pager stays on page
        // 0, and the title and save button keep their layout state.
        val item = galleryItems.find {
            it.filePath == filePath
        }

        item?.let {
            // indexOf uses data-class equality, so among duplicate entries it picks the same first
            // one that find returned.
            val position = galleryItems.indexOf(it)
            galleryViewPager?.currentItem = position
            // Sets the title and save visibility with the same rules as onPageSelected, for the
            // starting item.
            titleTv?.text = "(${position+1}/${galleryItems.size})"
            saveLayout?.visibility = if (item.type == "graffiti"){
                View.VISIBLE
            }else{
                View.GONE
            }
        }
    }

    /**
     * Share, save and open-video hooks are open for subclasses. By default each passes the path on
     * to EditorGalleryConfig.
     */
    open fun onShare(filePath : String){
        EditorGalleryConfig.shareImage(filePath)
    }

    open fun onSaveImage(filePath : String){
        EditorGalleryConfig.saveImage(filePath)
    }

    open fun onClickOpenVideo(filePath : String){
        EditorGalleryConfig.clickOpenVideo(filePath)
    }

    /**
     * Empty hook run first in onCreate, before the layout is set.
     */
    open fun initBar(){
    }
}
