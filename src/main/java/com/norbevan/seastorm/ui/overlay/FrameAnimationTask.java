/*
 * Loops over a list of frame strings on a background thread and publishes each one to the UI
 * thread 200 ms apart. After a 1500 ms pause it publishes a "RESTART" marker and starts over,
 * until cancelled. On the UI thread the marker goes to onRestart and every other value goes to
 * onFrame, so a frame equal to "RESTART" is also reported as a restart.
 */
package com.norbevan.seastorm.ui.overlay;

import android.os.AsyncTask;

import com.norbevan.seastorm.util.Logger;

import java.util.List;

public class FrameAnimationTask extends AsyncTask<String, String, Void> {
    private static final String TAG = FrameAnimationTask.class.getSimpleName();

    private List<String> frames;
    private FrameListener listener;

    public FrameAnimationTask(List<String> frames, FrameListener listener) {
        this.frames = frames;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        return runFrameLoop(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        onFrameProgress(values);
    }


    protected Void runFrameLoop(String... params) {
        try {
            while (!isCancelled()) {
                for (final String frame : frames) {
                    publishProgress(frame);
                    // Cancellation is checked only once per full cycle. An interrupt during either
                    // sleep throws into the empty catch, which ends the task without writing the
                    // log line.
                    Thread.sleep(200);
                }
                Thread.sleep(1500);
                publishProgress("RESTART");
            }
            Logger.logMessage(TAG, "cancelled -- terminating frame display loop");
        } catch (Exception e) {
        }

        return null;
    }

    protected void onFrameProgress(String... values) {
        if (values[0].equals("RESTART")) {
            listener.onRestart();
        } else {
            listener.onFrame(values[0]);
        }
    }


    public interface FrameListener {
        void onRestart();
        void onFrame(String time);
    }
}
