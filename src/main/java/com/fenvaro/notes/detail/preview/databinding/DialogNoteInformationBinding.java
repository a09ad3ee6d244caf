/*
 * Binds a dialog layout whose root is a LinearLayoutCompat to typed fields, so callers reach each
 * child view without their own id lookups. The static bind method searches the given root for 32
 * child views in a fixed order. If any one is absent it throws a NullPointerException naming that
 * view's resource; otherwise it passes the root and every found view to the constructor. The
 * resulting object only holds final references: nothing is inflated, changed or cached here, and
 * getRoot hands back the same root that bind received.
 */
package com.fenvaro.notes.detail.preview.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.notes.detail.preview.R;

/**
 * Implementing ViewBinding lets generic code call getRoot without knowing this layout. The fields
 * fall into eight LinearLayoutCompat sections (audio, category, image, label, other file,
 * recorder, sketch, video) and twelve title/value text view pairs. Four of those pairs (char
 * count, create time, update time, words) have no layout field of their own.
 */
public final class DialogNoteInformationBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;
    @NonNull
    public final LinearLayoutCompat audioLayout;
    @NonNull
    public final AppCompatTextView audioTitleTv;
    @NonNull
    public final AppCompatTextView audioTv;
    @NonNull
    public final LinearLayoutCompat categoryLayout;
    @NonNull
    public final AppCompatTextView categoryTitleTv;
    @NonNull
    public final AppCompatTextView categoryTv;
    /**
     * Char count, create time, update time and words are bound only as text views, so any show or
     * hide of these rows has to act on the text views themselves.
     */
    @NonNull
    public final AppCompatTextView charCountTitleTv;
    @NonNull
    public final AppCompatTextView charCountTv;
    @NonNull
    public final AppCompatTextView createTimeTitleTv;
    @NonNull
    public final AppCompatTextView createTimeTv;
    @NonNull
    public final LinearLayoutCompat imageLayout;
    @NonNull
    public final AppCompatTextView imageTitleTv;
    @NonNull
    public final AppCompatTextView imageTv;
    @NonNull
    public final LinearLayoutCompat labelLayout;
    @NonNull
    public final AppCompatTextView labelTitleTv;
    @NonNull
    public final AppCompatTextView labelTv;
    @NonNull
    public final LinearLayoutCompat otherFileLayout;
    @NonNull
    public final AppCompatTextView otherFileTitleTv;
    @NonNull
    public final AppCompatTextView otherFileTv;
    @NonNull
    public final LinearLayoutCompat recorderLayout;
    @NonNull
    public final AppCompatTextView recorderTitleTv;
    @NonNull
    public final AppCompatTextView recorderTv;
    @NonNull
    public final LinearLayoutCompat sketchLayout;
    @NonNull
    public final AppCompatTextView sketchTitleTv;
    @NonNull
    public final AppCompatTextView sketchTv;
    @NonNull
    public final AppCompatTextView updateTimeTitleTv;
    @NonNull
    public final AppCompatTextView updateTimeTv;
    @NonNull
    public final LinearLayoutCompat videoLayout;
    @NonNull
    public final AppCompatTextView videoTitleTv;
    @NonNull
    public final AppCompatTextView videoTv;
    @NonNull
    public final AppCompatTextView wordsTitleTv;
    @NonNull
    public final AppCompatTextView wordsTv;

    public DialogNoteInformationBinding(@NonNull LinearLayoutCompat rootView,
        @NonNull LinearLayoutCompat audioLayout, @NonNull AppCompatTextView audioTitleTv,
        @NonNull AppCompatTextView audioTv, @NonNull LinearLayoutCompat categoryLayout,
        @NonNull AppCompatTextView categoryTitleTv, @NonNull AppCompatTextView categoryTv,
        @NonNull AppCompatTextView charCountTitleTv, @NonNull AppCompatTextView charCountTv,
        @NonNull AppCompatTextView createTimeTitleTv, @NonNull AppCompatTextView createTimeTv,
        @NonNull LinearLayoutCompat imageLayout, @NonNull AppCompatTextView imageTitleTv,
        @NonNull AppCompatTextView imageTv, @NonNull LinearLayoutCompat labelLayout,
        @NonNull AppCompatTextView labelTitleTv, @NonNull AppCompatTextView labelTv,
        @NonNull LinearLayoutCompat otherFileLayout, @NonNull AppCompatTextView otherFileTitleTv,
        @NonNull AppCompatTextView otherFileTv, @NonNull LinearLayoutCompat recorderLayout,
        @NonNull AppCompatTextView recorderTitleTv, @NonNull AppCompatTextView recorderTv,
        @NonNull LinearLayoutCompat sketchLayout, @NonNull AppCompatTextView sketchTitleTv,
        @NonNull AppCompatTextView sketchTv, @NonNull AppCompatTextView updateTimeTitleTv,
        @NonNull AppCompatTextView updateTimeTv, @NonNull LinearLayoutCompat videoLayout,
        @NonNull AppCompatTextView videoTitleTv, @NonNull AppCompatTextView videoTv,
        @NonNull AppCompatTextView wordsTitleTv, @NonNull AppCompatTextView wordsTv) {
        // Each assignment is independent of the others, so their order has no effect; every final
        // field must be set exactly once here.
        this.rootView = rootView;
        this.audioLayout = audioLayout;
        this.audioTitleTv = audioTitleTv;
        this.audioTv = audioTv;
        this.categoryLayout = categoryLayout;
        this.categoryTitleTv = categoryTitleTv;
        this.categoryTv = categoryTv;
        this.charCountTitleTv = charCountTitleTv;
        this.charCountTv = charCountTv;
        this.createTimeTitleTv = createTimeTitleTv;
        this.createTimeTv = createTimeTv;
        this.imageLayout = imageLayout;
        this.imageTitleTv = imageTitleTv;
        this.imageTv = imageTv;
        this.labelLayout = labelLayout;
        this.labelTitleTv = labelTitleTv;
        this.labelTv = labelTv;
        this.otherFileLayout = otherFileLayout;
        this.otherFileTitleTv = otherFileTitleTv;
        this.otherFileTv = otherFileTv;
        this.recorderLayout = recorderLayout;
        this.recorderTitleTv = recorderTitleTv;
        this.recorderTv = recorderTv;
        this.sketchLayout = sketchLayout;
        this.sketchTitleTv = sketchTitleTv;
        this.sketchTv = sketchTv;
        this.updateTimeTitleTv = updateTimeTitleTv;
        this.updateTimeTv = updateTimeTv;
        this.videoLayout = videoLayout;
        this.videoTitleTv = videoTitleTv;
        this.videoTv = videoTv;
        this.wordsTitleTv = wordsTitleTv;
        this.wordsTv = wordsTv;
    }

    /**
     * Returns the stored root, not a fresh lookup, so it is the same object each call for the life
     * of this binding.
     */
    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * The rootView must be a LinearLayoutCompat, but that is only checked by the cast at the end,
     * after all 32 lookups succeed. A view found under an expected id but of another class fails
     * with ClassCastException at its assignment, not with the missing-view exception.
     */
    @NonNull
    public static DialogNoteInformationBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        // A labeled block lets each failed lookup skip straight past the return to the throw
        // below. Because of this, a normal exit from the block always means some view was not
        // found.
        missingId: {
            // ViewBindings.findChildViewById searches beneath rootView's children, so a match on
            // the root view itself is not returned.
            id = R.id.audio_layout;
            LinearLayoutCompat audioLayout = ViewBindings.findChildViewById(rootView, id);
            if (audioLayout == null) {
                break missingId;
            }

            id = R.id.audio_title_tv;
            AppCompatTextView audioTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (audioTitleTv == null) {
                break missingId;
            }

            id = R.id.audio_tv;
            AppCompatTextView audioTv = ViewBindings.findChildViewById(rootView, id);
            if (audioTv == null) {
                break missingId;
            }

            // The lookup order sets which missing view gets reported. For example, if
            // category_layout and words_tv were both absent, only category_layout would be named,
            // because the break happens there and words_tv is never searched.
            id = R.id.category_layout;
            LinearLayoutCompat categoryLayout = ViewBindings.findChildViewById(rootView, id);
            if (categoryLayout == null) {
                break missingId;
            }

            id = R.id.category_title_tv;
            AppCompatTextView categoryTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (categoryTitleTv == null) {
                break missingId;
            }

            id = R.id.category_tv;
            AppCompatTextView categoryTv = ViewBindings.findChildViewById(rootView, id);
            if (categoryTv == null) {
                break missingId;
            }

            id = R.id.char_count_title_tv;
            AppCompatTextView charCountTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (charCountTitleTv == null) {
                break missingId;
            }

            id = R.id.char_count_tv;
            AppCompatTextView charCountTv = ViewBindings.findChildViewById(rootView, id);
            if (charCountTv == null) {
                break missingId;
            }

            id = R.id.create_time_title_tv;
            AppCompatTextView createTimeTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (createTimeTitleTv == null) {
                break missingId;
            }

            id = R.id.create_time_tv;
            AppCompatTextView createTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (createTimeTv == null) {
                break missingId;
            }

            // Every lookup follows the same three steps: record the id, search, then break on
            // null. A new view added here must follow the same pattern so the error message names
            // the right resource.
            id = R.id.image_layout;
            LinearLayoutCompat imageLayout = ViewBindings.findChildViewById(rootView, id);
            if (imageLayout == null) {
                break missingId;
            }

            id = R.id.image_title_tv;
            AppCompatTextView imageTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (imageTitleTv == null) {
                break missingId;
            }

            id = R.id.image_tv;
            AppCompatTextView imageTv = ViewBindings.findChildViewById(rootView, id);
            if (imageTv == null) {
                break missingId;
            }

            id = R.id.label_layout;
            LinearLayoutCompat labelLayout = ViewBindings.findChildViewById(rootView, id);
            if (labelLayout == null) {
                break missingId;
            }

            id = R.id.label_title_tv;
            AppCompatTextView labelTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (labelTitleTv == null) {
                break missingId;
            }

            id = R.id.label_tv;
            AppCompatTextView labelTv = ViewBindings.findChildViewById(rootView, id);
            if (labelTv == null) {
                break missingId;
            }

            id = R.id.other_file_layout;
            LinearLayoutCompat otherFileLayout = ViewBindings.findChildViewById(rootView, id);
            if (otherFileLayout == null) {
                break missingId;
            }

            id = R.id.other_file_title_tv;
            AppCompatTextView otherFileTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (otherFileTitleTv == null) {
                break missingId;
            }

            id = R.id.other_file_tv;
            AppCompatTextView otherFileTv = ViewBindings.findChildViewById(rootView, id);
            if (otherFileTv == null) {
                break missingId;
            }

            // The recorder section is looked up separately from the audio section, so each can be
            // missing on its own and yields its own error.
            id = R.id.recorder_layout;
            LinearLayoutCompat recorderLayout = ViewBindings.findChildViewById(rootView, id);
            if (recorderLayout == null) {
                break missingId;
            }

            id = R.id.recorder_title_tv;
            AppCompatTextView recorderTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (recorderTitleTv == null) {
                break missingId;
            }

            id = R.id.recorder_tv;
            AppCompatTextView recorderTv = ViewBindings.findChildViewById(rootView, id);
            if (recorderTv == null) {
                break missingId;
            }

            id = R.id.sketch_layout;
            LinearLayoutCompat sketchLayout = ViewBindings.findChildViewById(rootView, id);
            if (sketchLayout == null) {
                break missingId;
            }

            id = R.id.sketch_title_tv;
            AppCompatTextView sketchTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (sketchTitleTv == null) {
                break missingId;
            }

            id = R.id.sketch_tv;
            AppCompatTextView sketchTv = ViewBindings.findChildViewById(rootView, id);
            if (sketchTv == null) {
                break missingId;
            }

            // Update time is looked up after the sketch section and before the video section,
            // following the same fixed order as the constructor's parameters.
            id = R.id.update_time_title_tv;
            AppCompatTextView updateTimeTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (updateTimeTitleTv == null) {
                break missingId;
            }

            id = R.id.update_time_tv;
            AppCompatTextView updateTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (updateTimeTv == null) {
                break missingId;
            }

            id = R.id.video_layout;
            LinearLayoutCompat videoLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout == null) {
                break missingId;
            }

            id = R.id.video_title_tv;
            AppCompatTextView videoTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (videoTitleTv == null) {
                break missingId;
            }

            id = R.id.video_tv;
            AppCompatTextView videoTv = ViewBindings.findChildViewById(rootView, id);
            if (videoTv == null) {
                break missingId;
            }

            id = R.id.words_title_tv;
            AppCompatTextView wordsTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (wordsTitleTv == null) {
                break missingId;
            }

            // This is the last of the 32 lookups; passing its check means every local is non-null
            // when the constructor is called.
            id = R.id.words_tv;
            AppCompatTextView wordsTv = ViewBindings.findChildViewById(rootView, id);
            if (wordsTv == null) {
                break missingId;
            }

            // Arguments go in the constructor's parameter order, which matches the field order.
            // Swapping two views of the same class here would still compile, but would silently
            // bind the wrong view.
            return new DialogNoteInformationBinding((LinearLayoutCompat) rootView, audioLayout,
                audioTitleTv, audioTv, categoryLayout, categoryTitleTv, categoryTv, charCountTitleTv,
                charCountTv, createTimeTitleTv, createTimeTv, imageLayout, imageTitleTv, imageTv,
                labelLayout, labelTitleTv, labelTv, otherFileLayout, otherFileTitleTv, otherFileTv,
                recorderLayout, recorderTitleTv, recorderTv, sketchLayout, sketchTitleTv, sketchTv,
                updateTimeTitleTv, updateTimeTv, videoLayout, videoTitleTv, videoTv, wordsTitleTv,
                wordsTv);
        }
        // Only reached by a break, with id still holding the lookup that returned null.
        // getResourceName turns it into a full name of the form package:id/entry; for a missing
        // words_tv the message would end in id/words_tv.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown even though nothing was dereferenced, so callers see a
        // missing layout view as the same type of failure as a null value.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
