/*
 * Draws an audio file as a row of rounded bars and lets the user drag along it to set a progress
 * value. setSampleFrom decodes the file on a background thread through decodePeaks, which collects
 * one peak per decoded buffer, then posts the result into sample on the main thread. onDraw groups
 * those peaks into as many bars as fit the width, scales them against the loudest peak, and
 * colours bars left of the progress position. Touch events map the finger's x position to progress
 * and notify the listener. The decode thread is interrupted when a new file is set or the view is
 * detached.
 */
package com.fenvaro.tools.waveform.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvaro.tools.waveform.seekbar.listener.OnSeekBarProgressChanged;
import com.fenvaro.tools.waveform.seekbar.model.WaveGravity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar drawn as the waveform of an audio file: one bar per slice of the sound, as tall as
 * its loudest sample, coloured up to the progress. Dragging on it moves the progress.
 */
public class WaveformSeekBar extends View {
    private static final String TAG = "WaveformSeekBar";

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    /**
     * Decoded peaks, one per decoded buffer, in file order; empty until a decode finishes, which
     * makes every bar its minimum height. It is replaced only on the main thread, so onDraw never
     * sees a half-filled array.
     */
    private int[] sample = new int[0];
    /**
     * Kept within 0 to maxProgress by setProgress; drawing and touch both treat it as the fraction
     * progress / maxProgress of the width.
     */
    private float progress = 0f;
    private float maxProgress = 100f;
    private float waveWidth = 5f;
    private float waveGap = 2f;
    private float waveMinHeight = 5f;
    private float waveCornerRadius = 2f;
    private WaveGravity waveGravity = WaveGravity.CENTER;
    private int waveBackgroundColor = Color.LTGRAY;
    private int waveProgressColor = Color.BLUE;
    private boolean isProgressIndicatorShow = false;
    private OnSeekBarProgressChanged onProgressChanged;
    /**
     * The most recent decode; kept so a newer file or detaching can interrupt it.
     */
    private Thread decodeThread;

    public WaveformSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public WaveformSeekBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped rather than rejected: with maxProgress 100,
        // setProgress(130) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0f, Math.min(progress, maxProgress));
        invalidate();
    }

    public void setMaxProgress(long maxProgress) {
        // The floor of 1 keeps progress / maxProgress in onDraw and the multiplication in
        // updateProgressFromTouch away from a zero maximum.
        this.maxProgress = Math.max(1f, maxProgress);
        invalidate();
    }

    public float getWaveWidth() {
        return waveWidth;
    }

    public void setWaveWidth(float waveWidth) {
        this.waveWidth = waveWidth;
        invalidate();
    }

    public float getWaveGap() {
        return waveGap;
    }

    public void setWaveGap(float waveGap) {
        this.waveGap = waveGap;
        invalidate();
    }

    public float getWaveMinHeight() {
        return waveMinHeight;
    }

    public void setWaveMinHeight(float waveMinHeight) {
        this.waveMinHeight = waveMinHeight;
        invalidate();
    }

    public float getWaveCornerRadius() {
        return waveCornerRadius;
    }

    public void setWaveCornerRadius(float waveCornerRadius) {
        this.waveCornerRadius = waveCornerRadius;
        invalidate();
    }

    public WaveGravity getWaveGravity() {
        return waveGravity;
    }

    public void setWaveGravity(WaveGravity waveGravity) {
        this.waveGravity = waveGravity;
        invalidate();
    }

    public int getWaveBackgroundColor() {
        return waveBackgroundColor;
    }

    public void setWaveBackgroundColor(int waveBackgroundColor) {
        this.waveBackgroundColor = waveBackgroundColor;
        invalidate();
    }

    public int getWaveProgressColor() {
        return waveProgressColor;
    }

    public void setWaveProgressColor(int waveProgressColor) {
        this.waveProgressColor = waveProgressColor;
        invalidate();
    }

    /**
     * Shows a line across the waveform at the progress.
     */
    public void setProgressIndicatorShow(boolean isShow) {
        isProgressIndicatorShow = isShow;
        invalidate();
    }

    public void setOnProgressChanged(OnSeekBarProgressChanged onProgressChanged) {
        this.onProgressChanged = onProgressChanged;
    }

    /**
     * Decodes the audio file off the main thread and draws its waveform when done. A file that
     * can't be decoded leaves the bars at their minimum height.
     */
    public void setSampleFrom(String path) {
        // Interrupting the previous thread ends its decode loop at the next check and makes it
        // skip its post if it has not posted yet, so an older file does not replace this one.
        if (decodeThread != null) decodeThread.interrupt();
        decodeThread = new Thread(() -> {
            int[] peaks = decodePeaks(path);
            // Checked again after decoding, because an interrupt during the final loop pass would
            // otherwise still publish the result.
            if (Thread.currentThread().isInterrupted()) return;
            // The array is handed to the main thread before it is stored and redrawn, since view
            // state and invalidate belong to that thread.
            post(() -> {
                sample = peaks;
                invalidate();
            });
        }, TAG);
        decodeThread.start();
    }

    /**
     * The loudest 16-bit PCM sample of every decoded buffer of the file's first audio track.
     */
    private static int[] decodePeaks(String path) {
        // Grows by one entry per non-empty output buffer, so the number of peaks depends on the
        // codec's buffer size as well as the file length.
        List<Integer> peaks = new ArrayList<>();
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            // Only the first track whose MIME type starts with "audio/" is selected; later audio
            // tracks are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            // A file with no audio track gives an empty array, which draws as minimum-height bars.
            if (format == null) return new int[0];
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            // Input and output are handled in the same pass so the codec is fed while its output
            // is drained; the interrupt check lets setSampleFrom or detaching cut a long decode
            // short.
            while (!outputDone && !Thread.currentThread().isInterrupted()) {
                if (!inputDone) {
                    // The 10_000 timeout is in microseconds, so each dequeue waits at most 10 ms
                    // before the loop goes on.
                    int inputIndex = codec.dequeueInputBuffer(10_000);
                    if (inputIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inputIndex);
                        int size = input == null ? -1 : extractor.readSampleData(input, 0);
                        // A negative size means the extractor has no more samples, so an empty
                        // buffer carrying the end-of-stream flag is queued and no further input is
                        // read.
                        if (size < 0) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample's presentation time goes with its data, and advance moves
                            // the extractor to the next sample for the following pass.
                            codec.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative indexes, such as a timeout or a format change, are skipped and the loop
                // simply tries again.
                int outputIndex = codec.dequeueOutputBuffer(info, 10_000);
                if (outputIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outputIndex);
                    if (output != null && info.size > 0) {
                        // Position and limit restrict the buffer to the bytes this output actually
                        // holds, so stale bytes from an earlier use are not measured.
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        // Pairs of little-endian bytes are read as signed 16-bit PCM values, and
                        // each absolute value is compared. For example, samples 120, -900 and 40
                        // give a peak of 900, and -32768 becomes 32768 because the short is
                        // widened to int before Math.abs.
                        ShortBuffer pcm = output.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        int peak = 0;
                        while (pcm.hasRemaining()) peak = Math.max(peak, Math.abs(pcm.get()));
                        peaks.add(peak);
                    }
                    // The buffer must go back to the codec even when it held no data, or the codec
                    // runs out of output buffers.
                    codec.releaseOutputBuffer(outputIndex, false);
                    // The loop ends only when the codec reports end of stream on an output buffer,
                    // which follows the end-of-stream flag queued on input.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; the peaks collected before the failure are still
            // returned below, so a file that fails partway draws only its start.
            Log.w(TAG, "Cannot decode " + path, e);
        } finally {
            if (codec != null) {
                // stop can throw when the codec is in an error state; it is caught so release
                // still runs and the codec's resources are freed.
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
        // Unboxes the list into the int array that onDraw reads.
        int[] result = new int[peaks.size()];
        for (int i = 0; i < result.length; i++) result[i] = peaks.get(i);
        return result;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The gap is added once because n bars need only n - 1 gaps. For example, a width of 100
        // with waveWidth 5 and waveGap 2 gives 102 / 7 = 14 bars, filling 14 × 5 + 13 × 2 = 96
        // pixels.
        int barCount = (int) ((availableWidth + waveGap) / (waveWidth + waveGap));
        if (barCount <= 0) return;
        // Starting at 1 keeps the division below away from zero when sample is empty or silent; in
        // that case every bar falls back to waveMinHeight.
        int maxPeak = 1;
        for (int peak : sample) maxPeak = Math.max(maxPeak, peak);
        // progressX is the pixel where progress lies: with padding 10, width 200 and progress 25
        // of 100, it is 10 + 200 × 0.25 = 60.
        float progressX = left + availableWidth * progress / maxProgress;
        for (int i = 0; i < barCount; i++) {
            float peak = 0f;
            if (sample.length > 0) {
                // Each bar takes the loudest of the samples in its share of the file.
                int from = i * sample.length / barCount;
                // to is forced past from so every bar reads at least one peak. With 100 peaks and
                // 14 bars, bar 0 covers indexes 0 to 6 and bar 1 covers 7 to 13. With 5 peaks and
                // 14 bars, bars 0 and 1 both read peak 0, so peaks repeat across neighbouring
                // bars.
                int to = Math.max(from + 1, (i + 1) * sample.length / barCount);
                for (int j = from; j < to && j < sample.length; j++) peak = Math.max(peak, sample[j]);
            }
            // The bar is scaled against the loudest peak in the whole file, so that peak fills
            // availableHeight; quiet bars never drop below waveMinHeight.
            float barHeight = Math.max(waveMinHeight, availableHeight * peak / maxPeak);
            float barTop;
            if (waveGravity == WaveGravity.TOP) {
                barTop = top;
            } else if (waveGravity == WaveGravity.BOTTOM) {
                barTop = top + availableHeight - barHeight;
            } else {
                barTop = top + (availableHeight - barHeight) / 2f;
            }
            float barLeft = left + i * (waveWidth + waveGap);
            barRect.set(barLeft, barTop, barLeft + waveWidth, barTop + barHeight);
            // A bar takes the progress colour as soon as its left edge is before progressX, so a
            // bar the indicator only partly crosses is already fully coloured.
            wavePaint.setColor(barLeft < progressX ? waveProgressColor : waveBackgroundColor);
            canvas.drawRoundRect(barRect, waveCornerRadius, waveCornerRadius, wavePaint);
        }
        if (isProgressIndicatorShow) {
            indicatorPaint.setColor(waveProgressColor);
            // The line is half a bar wide but never thinner than one pixel.
            indicatorPaint.setStrokeWidth(Math.max(1f, waveWidth / 2f));
            canvas.drawLine(progressX, top, progressX, top + availableHeight, indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the gesture to other views.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once it has started on the
                // waveform.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onProgressChanged != null) onProgressChanged.onStartTrackingTouch(this);
                updateProgressFromTouch(event.getX());
                // Consuming the down event is what makes the view receive the move, up and cancel
                // events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateProgressFromTouch(event.getX());
                if (onProgressChanged != null) onProgressChanged.onStopTrackingTouch(this);
                return true;
        }
        // Other actions, such as extra pointers, go to the default View handling.
        return super.onTouchEvent(event);
    }

    private void updateProgressFromTouch(float x) {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the view is laid out, or when padding uses up the width, there is no width to map
        // onto, so the touch is ignored.
        if (availableWidth <= 0) return;
        // With left padding 10 and available width 200, a touch at x = 110 sets progress to 100 /
        // 200 × maxProgress, or 50 of 100. Touches past either edge are clamped by setProgress.
        setProgress((x - getPaddingLeft()) / availableWidth * maxProgress);
        // Reports the clamped value with fromUser true on every down, move and up, even when the
        // value has not changed.
        if (onProgressChanged != null) onProgressChanged.onProgressChanged(this, progress, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any decode still running for a view that is no longer shown.
        if (decodeThread != null) decodeThread.interrupt();
    }
}
