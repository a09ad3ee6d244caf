/*
 * Dialog-sized note picker that runs in one of two modes, chosen by the "type" extra. With
 * "intent_type_select" it is a plain picker that returns the chosen note id to its caller. In any
 * other case it binds a note to the widget in EXTRA_APPWIDGET_ID, or finishes if that id is
 * invalid. Notes are loaded by the view model on a background thread and come back as a
 * NotesLoadedEvent on EventBus. The activity must therefore be registered in onCreate before
 * loading and unregistered in release().
 */
package com.fenvaro.note2.widget.provider.ui.activity.noteselector

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.common.base.old.BaseActivity
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.list.setNoteListData
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.note2.widget.provider.BR
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.databinding.ActivityWidgetNoteSelectorBinding
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.promotion.ads.helper.AdsHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.activity.result.ActivityResult

class WidgetNoteSelectorActivity: BaseActivity<ActivityWidgetNoteSelectorBinding, WidgetNoteSelectorViewModel>(),
 BaseAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Stays INVALID_APPWIDGET_ID in picker mode, so result() is only meaningful in widget mode.
     */
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    companion object {
        /**
         * Launches the picker mode. On RESULT_OK the callback receives the note_id extra, or -1
         * when the result has no data or no extra. On any other result code the callback is not
         * invoked.
         */
        fun startActivity(activity: Activity, resultUtils: ActivityResultUtils<Intent, ActivityResult>, function: ((noteId: Long) -> Unit?)?) {
            val intent = Intent(activity, WidgetNoteSelectorActivity::class.java)
            intent.putExtra("type", "intent_type_select")
            resultUtils.launch(intent) {
                if (it.resultCode == Activity.RESULT_OK) {
                    function?.invoke(it.data?.getLongExtra("note_id", -1) ?: -1)
                }
            }
        }
    }

    override fun initViewModel(): ViewModelInit<WidgetNoteSelectorViewModel> {
        return ViewModelInit(BR.viewModel, WidgetNoteSelectorViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_widget_note_selector
    }

    override fun initStatusBar(skinName: String) {
        // Status bar is left unstyled for this dialog-style window
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // App-open ads are turned off while this picker is open and turned back on in release().
        AdsHelper.getInstance(application).setAppOpenAdsEnable(false)
        EventBus.getDefault().register(this)
        // Set before anything else, so any early finish() (back press, invalid widget id, stored
        // note missing) reports RESULT_CANCELED. This holds unless result() or a selection later
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        val layoutParams: WindowManager.LayoutParams = window.attributes
        // Multiplies before dividing because 4 / 5 alone would be 0 in integer math. For example,
        // 1080 px * 4 / 5 gives a width of 864 px.
        layoutParams.width =
            resources.displayMetrics.widthPixels * 4 / 5
        layoutParams.height =
            ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        window.setBackgroundDrawableResource(R.drawable.widget_bg)
        val root = dataBinding.root
        val root_params: ViewGroup.LayoutParams = root.layoutParams
        // The content height is also fixed at 4/5 of the screen, for example 2400 px gives 1920
        // px. The WRAP_CONTENT window then sizes to this root.
        root_params.height =
            resources.displayMetrics.heightPixels * 4 / 5
        root.layoutParams = root_params
    }

    override fun initData() {
        super.initData()
        // Only the widget mode needs a valid widget id; picker mode skips these checks and goes
        // straight to loading.
        if (intent.getStringExtra("type") != "intent_type_select") {
            appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish()
                return
            }
            // A stored note id other than -1 binds that note immediately without showing the list.
            // The stored value is then reset to -1 so this happens only once. If the note no
            // longer exists, nothing is bound and the result stays RESULT_CANCELED.
            if (SpUtils.getWidgetAddToHomeNoteId() != -1L) {
                val note: Note? = DatabaseManager.getInstance().noteDao.getNoteByNoteId(
                    SpUtils.getWidgetAddToHomeNoteId()!!
                )
                if (note != null) {
                    result(note.noteId)
                }
                SpUtils.setWidgetAddToHomeNoteId(-1)
                finish()
                return
            }
        }
        viewModel.loadNoteData()
    }

    override fun initListener() {
        super.initListener()
        dataBinding.cancelIv.setOnClickListener(this)
        dataBinding.noteAddIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val vId = v?.id
        if (vId == R.id.cancel_iv) {
            setResult(RESULT_CANCELED)
            finish()
        } else if (vId == R.id.note_add_iv) {
            // Opens the note editor through an action restricted to this app's package. Request
            // code 10001 is matched in onActivityResult to reload the list.
            val intent = Intent("com.fenvaro.note2.action.DETAIL_PAGE")
            intent.setPackage(App.application.packageName)
            startActivityForResult(intent, 10001)
        }
    }

    override fun release() {
        EventBus.getDefault().unregister(this)
        AdsHelper.getInstance(application).setAppOpenAdsEnable(true)
        super.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001) {
            // The list is reloaded 500 ms after the editor returns, whatever its result code, so a
            // newly created note can appear.
            dataBinding.noteListView.postDelayed({
                viewModel.loadNoteData()
            }, 500)
        }
    }

    /**
     * Applies the same mode branching as the list callback in setNoteListData: picker mode returns
     * note_id, widget mode binds through result().
     */
    override fun onItemClick(itemView: View, model: Any?, position: Int) {
        if (intent.getStringExtra("type") == "intent_type_select") {
            val intent = Intent()
            intent.putExtra("note_id", (model as Note).noteId)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            result((model as Note).noteId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteLoadedEvent(event: NotesLoadedEvent) {
        // Other screens can post NotesLoadedEvent too; only WIDGET_NOTE_SELECT events fill this
        // list. ThreadMode.MAIN moves the view model's background post onto the UI thread.
        if (event.type == HintDataType.WIDGET_NOTE_SELECT) {
            setNoteListData(event.noteData)
        }
    }

    private fun setNoteListData(noteList: List<Note>?) {
        // A null list is shown as empty rather than skipped.
        dataBinding.noteListView.setNoteListData(noteList.orEmpty()) { model ->
            if (intent.getStringExtra("type") == "intent_type_select") {
                val intent = Intent()
                intent.putExtra("note_id", model.noteId)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                result(model.noteId)
            }
        }
    }

    /**
     * Replaces the widget's note mapping, then calls notifyAppWidgets. It returns
     * EXTRA_APPWIDGET_ID with RESULT_OK, overriding the RESULT_CANCELED set in onCreate.
     */
    fun result(selectNoteId: Long) {
        viewModel.insertWidgetNote(appWidgetId, selectNoteId)
        AppWidgetUtils.notifyAppWidgets()
        val intent = Intent()
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, intent)
        finish()
    }
}
