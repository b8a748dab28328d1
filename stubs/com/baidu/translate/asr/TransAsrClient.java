// Stand-in for Baidu's speech translation SDK (a cloud service): it records from the microphone, but no speech
// service is reachable here, so a recognition ends with an error unless a test queued a result with queueResult.
package com.baidu.translate.asr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.translate.asr.data.RecognitionResult;

import java.util.ArrayDeque;
import java.util.Queue;

public class TransAsrClient {
    private static final int RATE = 16000;
    private static final Queue<RecognitionResult> QUEUED = new ArrayDeque<>();

    private OnRecognizeListener listener;
    private volatile AudioRecord record;
    private Thread thread;
    private String from;

    public TransAsrClient(Context context, TransAsrConfig config) {
    }

    /** The next stopRecognize delivers this result instead of the "no service" error. */
    public static synchronized void queueResult(RecognitionResult result) {
        QUEUED.add(result);
    }

    private static synchronized RecognitionResult nextQueued() {
        return QUEUED.poll();
    }

    public void setRecognizeListener(OnRecognizeListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startRecognize(String from, String to) {
        if (record != null) return;
        this.from = from;
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, RATE));
        record = r;
        if (r.getState() != AudioRecord.STATE_INITIALIZED) return;
        r.startRecording();
        // The audio would be streamed to the service; here it is read and dropped.
        thread = new Thread(() -> {
            byte[] buffer = new byte[Math.max(size, 640)];
            while (record == r && r.read(buffer, 0, buffer.length) >= 0) {
                Thread.yield();
            }
        });
        thread.start();
    }

    /** Stops recording, then hands the final result (status 0) to the listener on the main thread. */
    public void stopRecognize() {
        AudioRecord r = record;
        if (r == null) return;
        record = null;
        if (r.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) r.stop();
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        r.release();
        RecognitionResult queued = nextQueued();
        RecognitionResult result = queued != null ? queued
                : new RecognitionResult(-1, "No speech translation service is reachable here", from, "", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRecognized(0, result);
        });
    }
}
