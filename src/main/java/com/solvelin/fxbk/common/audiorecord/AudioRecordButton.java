/*
 * Push-to-talk button: pressing starts an AMR narrow-band recording into a timestamped file in an
 * audio folder under the cache directory. Releasing stops it and hands the elapsed seconds and the
 * file path to the listener, while a cancelled gesture or a failed stop deletes the file.
 * startRecord sets mRecorder and mStartTime, and stopRecord acts only while mRecorder is set, so
 * it runs once per successful start.
 */
package com.solvelin.fxbk.common.audiorecord;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.solvelin.fxbk.utils.ToastUtil;

import java.io.File;

/**
 * 按住说话: records from the microphone while pressed and, on release, reports the length in
 * seconds and the audio file.
 */
public class AudioRecordButton extends Button {

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                stopRecord(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord(false);
                break;
        }
        super.onTouchEvent(event);
        // Returning true keeps the button receiving the move, up and cancel events that follow the
        // down.
        return true;
    }

    private void startRecord() {
        File dir = new File(getContext().getCacheDir(), "audio");
        dir.mkdirs();
        mFile = new File(dir, System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // Taken only after start succeeded, so the reported length leaves out setup time.
            mStartTime = System.currentTimeMillis();
            setText("松开 结束");
        } catch (Exception e) {
            // On failure the recorder is released and cleared, so the next up or cancel returns
            // early in stopRecord.
            mRecorder.release();
            mRecorder = null;
            ToastUtil.showText(getContext(), "录音失败");
        }
    }

    private void stopRecord(boolean report) {
        if (mRecorder == null) {
            return;
        }
        setText("按住 说话");
        long duration = System.currentTimeMillis() - mStartTime;
        boolean saved = true;
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // stop() throws when nothing was recorded yet.
            saved = false;
        }
        // Released whether or not stop succeeded, and cleared so a later event cannot stop it
        // again.
        mRecorder.release();
        mRecorder = null;
        if (report && saved) {
            if (mListener != null) {
                // Milliseconds become seconds as a float: a 2500 ms hold is reported as 2.5.
                mListener.onFinished(duration / 1000f, mFile.getAbsolutePath());
            }
        } else {
            mFile.delete();
        }
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }
}
