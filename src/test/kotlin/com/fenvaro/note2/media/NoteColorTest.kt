/*
 * Robolectric test of the editor's background picker against a ColorServer that serves files from
 * a temporary folder. It seeds two colour tables and three items into the database, zips one
 * item's source into the folder, and writes the server's rootUrl to the color_server_url
 * preference before the editor is launched. The test then checks the tab labels, the download of
 * item 902, the error toast for item 903, the colour and ring drawn when 902 is chosen, and the
 * colorItemId saved after the activity is destroyed. The @After method stops the server, removes
 * its folder and empties the tables, so later tests find the database as it is on a first start.
 */
package com.fenvaro.note2.media

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.color.server.ColorServer
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.entity.ColorItemEntity
import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.fenvaro.note2.data.entity.ColorTableEntity
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.ui.fragment.color.ColorItemsFragment
import com.fenvaro.tools.tabs.TabLayout
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Job 26: the editor's background button lists the colour tables; a texture is fetched from the
 * colour server (the stand-in in stubs/), drawn behind the editor and stored on the note.
 */
@RunWith(RobolectricTestRunner::class)
class NoteColorTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own folder and server.
     */
    private val folder = Files.createTempDirectory("color-server").toFile()

    /**
     * The server is given the folder that the zip is written into below. Its rootUrl becomes the
     * app's colour server address.
     */
    private val server = ColorServer(folder, 0)

    @After
    fun stopServer() {
        // The server is stopped before its folder is deleted.
        server.stop()
        folder.deleteRecursively()
        // The colour tables are left empty, as a first start finds them.
        DatabaseManager.getInstance().clearAllTables()
    }

    /**
     * A fixed screen size keeps the grid and tile sizes stable. Native graphics lets png() produce
     * real PNG bytes, which the texture is then decoded from.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun textureIsDownloadedDrawnAndStoredOnTheNote() {
        val db = DatabaseManager.getInstance()
        // The tables are cleared first so that the picker lists only the rows inserted here.
        db.clearAllTables()
        db.colorTableDao.insert(
            ColorTableEntity(9, "纸", "Paper", "紙", "종이", -1, 1),
            ColorTableEntity(10, "纯色", "Plain", "カラー", "색상", 5, 1)
        )
        // 902 waits on the server; 903's source is missing there.
        db.colorItemDao.insert(
            ColorItemEntity(901, 9, "901.png", "901.zip", 1, 1, 1),
            ColorItemEntity(902, 9, "902.png", "902.zip", 0, 2, 1),
            ColorItemEntity(903, 9, "903.png", "903.zip", 0, 3, 1)
        )
        // Only 901 gets a stored source, so 902 and 903 have to be fetched from the server.
        db.colorItemSource.insert(ColorItemSourceEntity(901, 1, 1, "#D6EAF8", "#D6EAF8", null, null))
        // The zip is written under item_sources, which is where the app is expected to fetch
        // 902.zip from.
        File(folder, "item_sources").mkdirs()
        // No 903.zip is written, so fetching 903 must fail.
        ZipOutputStream(File(folder, "item_sources/902.zip").outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("902/"))
            // The entry paths follow the layout "902/" plus a file name, and the JSON names
            // paper.png, which sits in the same folder of the zip.
            zip.putNextEntry(ZipEntry("902/color_item_source.json"))
            // item_list_bg #EEDDCC is the value later expected as the background's mainColor.
            // item_id matches the row inserted for 902.
            zip.write("""{"item_id":902,"item_note_type":4,"item_list_type":4,"item_list_bg":"#EEDDCC","item_note_bg":"paper.png","item_note_scale_type":"FIT_XY"}""".toByteArray())
            zip.putNextEntry(ZipEntry("902/paper.png"))
            // The texture is a 4x4 image in the same colour as item_list_bg.
            zip.write(png())
        }
        // commit writes the preference synchronously, so the address is in place before the editor
        // is launched.
        App.getSharedPreferences().edit().putString("color_server_url", server.rootUrl).commit()

        val controller = launch(newNoteIntent())
        val activity = controller.get()
        // The note id is kept so the saved row can be checked after the screen is destroyed.
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Letter")
        activity.tapView(R.id.rich_editor_menu_note_bg_iv)
        // The picker's fragment is added asynchronously, so the test waits until it exists and has
        // a view.
        waitUntil { activity.supportFragmentManager.fragments.any { it is ColorItemsFragment && it.view != null } }
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ColorItemsFragment>().first()
        val tabs = page.requireView().rootView.viewsOf<TabLayout>().single()
        // The tab labels use the English names of the two tables, in the order they were inserted.
        assertEquals(listOf("Paper", "Plain"),
            (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tab_layout_textview).text.toString() })

        // Showing the table fetches the sources it lacks; a texture's download mark then goes.
        val grid = page.requireView().findViewById<RecyclerView>(R.id.color_list_view)
        // Table 9 has three items, so three tiles are expected. Item 902's downloaded flag changes
        // from 0 to 1 once its source has been fetched.
        waitUntil { grid.childCount == 3 && db.colorItemDao.getColorItemByItemId(902).downloaded == 1 }
        // Child 1 is expected to be item 902, whose download icon must then be hidden.
        waitUntil { grid.getChildAt(1).findViewById<View>(R.id.download_iv).visibility == View.GONE }

        // A source the server lacks is reported and leaves the note as it was.
        grid.getChildAt(2).findViewById<View>(R.id.item_layout).performClick()
        // The failure is reported asynchronously, so the test waits for any toast.
        waitUntil { ShadowToast.getLatestToast() != null }
        val failures = listOf(R.string.fenvaro_note_color_download_failure_tip, R.string.fenvaro_note_color_download_failure_network_tip)
        // Either of the two failure messages is accepted.
        assertTrue(ShadowToast.getTextOfLatestToast() in failures.map { activity.getString(it) })
        // A colorItemId of 0 means that no colour item was applied to the note.
        assertEquals(0L, activity.viewModel.note!!.colorItemId)

        // A tap on item 902, whose source is now stored, applies it.
        grid.getChildAt(1).findViewById<View>(R.id.item_layout).performClick()
        val background = activity.dataBinding.editorBackgroundView
        // The texture is drawn through an ImageView added inside the background view, so its
        // appearance marks the texture as shown.
        waitUntil { background.viewsOf<ImageView>().isNotEmpty() }
        idle(100)
        // mainColor must equal the item_list_bg colour from 902's JSON.
        assertEquals(Color.parseColor("#EEDDCC"), background.mainColor)
        // The chosen tile's ring lies on it, and the item is the tile's size.
        val chosen = grid.getChildAt(1)
        val tile = chosen.findViewById<View>(R.id.abb_view)
        // The ring is an ImageView in the chosen item. A non-null drawable shows that the ring is
        // drawn.
        val ring = chosen.findViewById<ImageView>(R.id.adapter_color_item_page_layout_root)
        assertTrue(ring.drawable != null)
        // The ring's bounds must match the tile's bounds, and the whole item must be exactly as
        // tall as the tile.
        assertEquals(listOf(tile.left, tile.top, tile.right, tile.bottom, tile.height),
            listOf(ring.left, ring.top, ring.right, ring.bottom, chosen.height))

        controller.pause().stop().destroy()
        // Destroying the screen saves the note. colorItemId is a Long, so it is compared with
        // 902L.
        waitUntil { storedNote(noteId)?.colorItemId == 902L }
    }

    private fun png(): ByteArray {
        // The PNG is lossless, so the quality of 100 passed to compress does not change the
        // pixels.
        val bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.parseColor("#EEDDCC"))
        return java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}
