/*
 * Exposes the views of the audio-record dialog layout as typed final fields, so callers reach them
 * without looking each one up by id. The abstract class only stores views handed to its
 * constructor. The generated subclass resolves them from the inflated layout and passes them in.
 * The static bind methods turn an already inflated root view into this binding by delegating to
 * the data binding framework with the dialog_audio_record layout id.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;
import com.fenvaro.note2.detail.weight.recorder.AudioWaveView;
import com.google.android.material.card.MaterialCardView;

public abstract class DialogAudioRecordBinding extends ViewDataBinding {
  /**
   * Every view field is assigned exactly once in the constructor and never reassigned, so a
   * reference read early stays the same view for the binding's lifetime.
   */
  @NonNull
  public final MaterialCardView cancelLayout;

  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final MaterialCardView completedLayout;

  @NonNull
  public final FrameLayout navigationLayout;

  @NonNull
  public final AppCompatImageView recordIv;

  @NonNull
  public final MaterialCardView recordLayout;

  @NonNull
  public final AppCompatTextView recordTimeTv;

  @NonNull
  public final AudioWaveView waveView;

  @NonNull
  public final MaterialCardView waveViewLayout;

  /**
   * _localFieldCount is the number of observable fields the framework tracks for this binding; the
   * generated subclass passes 0 because the layout has none.
   */
  public DialogAudioRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cancelLayout, AppCompatImageView closeIv, MaterialCardView completedLayout,
      FrameLayout navigationLayout, AppCompatImageView recordIv, MaterialCardView recordLayout,
      AppCompatTextView recordTimeTv, AudioWaveView waveView, MaterialCardView waveViewLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelLayout = cancelLayout;
    this.closeIv = closeIv;
    this.completedLayout = completedLayout;
    this.navigationLayout = navigationLayout;
    this.recordIv = recordIv;
    this.recordLayout = recordLayout;
    this.recordTimeTv = recordTimeTv;
    this.waveView = waveView;
    this.waveViewLayout = waveViewLayout;
  }

  /**
   * Same as bind(view, null): no binding component is supplied, and the view must be the root of
   * an inflated dialog_audio_record layout.
   */
  public static DialogAudioRecordBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  public static DialogAudioRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the framework building the binding registered for this layout id, so the
    // view has to come from that layout.
    return (DialogAudioRecordBinding)bind(component, view, R.layout.dialog_audio_record);
  }
}
