/*
 * Shows a full-screen popup that records microphone audio into a file in the app cache folder and
 * can play it back. show() keeps one shared popup: a second call while it is open returns the
 * existing one. The button listeners call startRecording and playRecording, which use the
 * isRecording and isPlaying flags to turn down overlapping requests. The timer runnable runs on
 * the popup's handler until dismiss() removes it and clears the shared instance, so the next
 * show() builds a fresh popup.
 */
package com.brinetec.android.plugin.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetec.android.plugin.util.DeviceChecks;
import com.brinetec.android.plugin.util.ResourceHelper;

import java.io.File;
import java.io.IOException;

@SuppressLint("ViewConstructor")
public final class AudioRecordPopup extends PopupWindow {
	/**
	 * The popup currently on screen; null before the first show() and again after dismiss().
	 */
	private static AudioRecordPopup instance;
	private	MediaRecorder recorder;
	private MediaPlayer player;
	private View contentView;
	Context context;
	TextView timeView;
	Handler handler;
	Button startButton;
	Button playButton;
	Button finishButton;
	Button cancelButton;
	/**
	 * Set only after the recorder has started and cleared by stopRecording; startRecording and
	 * playRecording both refuse to run while it is true.
	 */
	public boolean isRecording;
	public boolean isPlaying;
	/**
	 * Recording limit in seconds; the constructor replaces the default 5 with the caller's value.
	 * RecordStartListener passes it to startRecording.
	 */
	int durationLimit = 5;
	RecordCallback recordListener;
	int lastResult;
	/** The recording, in the app's own cache folder (the working directory is not writable). */
	final String recordFile;
	/**
	 * RecordStartListener posts this after a successful start; dismiss() removes it from the
	 * handler.
	 */
	Runnable timerRunnable = new RecordTimerRunnable(this);
	/**
	 * The layout is inflated on every call, but it is used only when no popup exists. If one is
	 * already open, the new parent, time limit and callback are ignored and the existing popup is
	 * returned.
	 */
	public static AudioRecordPopup show(Context context, View parent, int timeLimitSeconds, RecordCallback recordListener) {
		View viewRecord = ResourceHelper.inflateLayout(context, "brinetec_plugin_record");
		if (instance == null) {
			instance = new AudioRecordPopup(viewRecord, context, timeLimitSeconds);
			instance.setBackgroundDrawable(new BitmapDrawable());
			instance.update();
			instance.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			instance.recordListener = recordListener;
		}
		return instance;
	}
	/**
	 * Sized to match the parent and created not focusable. Play and finish start disabled because
	 * no recording exists yet.
	 */
	private AudioRecordPopup(View view, Context context, int timeLimitSeconds) {
		super(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
		this.context = context;
		this.contentView = view;
		this.durationLimit = timeLimitSeconds;
		this.recordFile = new File(context.getCacheDir(), "brinetecRecord.mp3").getPath();
		handler = new Handler();
		timeView = (TextView)findViewByName("time");
		startButton = (Button)findViewByName("btnStart");
		startButton.setOnClickListener(new RecordStartListener(this));
		playButton = (Button)findViewByName("btnPlay");
		playButton.setOnClickListener(new RecordPlayListener(this));
		playButton.setEnabled(false);
		finishButton = (Button)findViewByName("btnFinish");
		finishButton.setOnClickListener(new RecordFinishListener(this));
		finishButton.setEnabled(false);
		cancelButton = (Button)findViewByName("btnCancel");
		cancelButton.setOnClickListener(new RecordCancelListener(this));
	}
	private View findViewByName(String name) {
		return ResourceHelper.findViewByName(this.contentView, this.context, name);
	}
    /**
     * Returns 0 on success and also when nothing is recording, or 1 if stop or release throws. In
     * that case isRecording stays true and the recorder reference is kept.
     */
    public final int stopRecording() {
        int result = 0;
        try {
	        if (isRecording) {
	            recorder.stop();
	            recorder.release();
	            recorder = null;
	            isRecording = false;
	        }
        } catch (Exception ex) {
        	result = 1;
        }
        return result;
    }
	/**
	 * Result codes: 0 started, 1 the device check failed, 2 playback is running, 3 a recording is
	 * already running, 4 the recorder setup threw.
	 */
	int startRecording(final int durationLimit) {
        int result = 1;
    	if (DeviceChecks.canRecord()) {
    		if (isPlaying) {//正在播放录音
    			result = 2;
    		} else if (isRecording) {//正在录音中
    			result = 3;
    		} else {
	    		try {
			    	recorder = new MediaRecorder();
			    	// MediaRecorder requires this order: the source, then the output format, then
			    	// the file and encoder, then prepare and start.
			    	recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		    		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		    		recorder.setOutputFile(recordFile);
		    		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		    		recorder.prepare();
		    		recorder.start();
		    		// The duration thread starts before isRecording is set to true.
		    		Thread thread = new Thread(new RecordDurationRunnable(this, durationLimit));
		    		thread.start();
		            isRecording = true;
		            result = 0;
	    		} catch (Exception ex) {
	    			recorder.release();
	    			recorder = null;
	    			isRecording = false;
	    			result = 4;
	    		}
    		}
    	}
        return result;
	}
    /**
     * Result codes: 0 playback started, 1 a recording is running, 2 already playing, 3 loading or
     * preparing the file threw an IOException. Only IOException is caught.
     */
    public final int playRecording() {
        int ret = 1;
        if (!isRecording) {
            if (isPlaying) {//正在播放录音
                ret = 2;
            } else {
                try {
	            	player = new MediaPlayer();
	            	player.setDataSource(recordFile);
	            	player.prepare();
	            	player.start();
	            	player.setOnCompletionListener(new PlaybackCompletionListener(this));
	            	isPlaying = true;
	            	ret = 0;
                } catch (IOException ex) {
                	player.release();
                	player = null;
                	isPlaying = false;
                	ret = 3;
	        	}
            }
        }
        return ret;
    }
    /**
     * The handler is nulled, so this popup object must not be shown or started again. Use a new
     * show() call instead.
     */
    @Override
    public final void dismiss() {
    	handler.removeCallbacks(timerRunnable);
    	handler = null;
    	instance = null;
    	super.dismiss();
    }
    
}
