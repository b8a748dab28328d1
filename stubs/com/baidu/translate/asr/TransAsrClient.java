// Stand-in for Baidu's speech translation SDK (a cloud service): it records, but with no service here a recognition
// ends with an error unless a test queued a result.
package com.baidu.translate.asr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.translate.asr.data.RecognitionResult;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TransAsrClient {
    private static final Queue<RecognitionResult> QUEUED = new ConcurrentLinkedQueue<>();

    private OnRecognizeListener listener;
    private AudioRecord record;
    private String from;

    public TransAsrClient(Context context, TransAsrConfig config) {
    }

    /** The next stopRecognize delivers this result instead of the "no service" error. */
    public static void queueResult(RecognitionResult result) {
        QUEUED.add(result);
    }

    public void setRecognizeListener(OnRecognizeListener listener) {
        this.listener = listener;
    }

    /** The audio would be streamed to the service; here it stays in the recorder's buffer. */
    @SuppressLint("MissingPermission")
    public void startRecognize(String from, String to) {
        if (record != null) return;
        this.from = from;
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 32000);
        if (record.getState() == AudioRecord.STATE_INITIALIZED) record.startRecording();
    }

    /** Stops recording, then hands the final result (status 0) to the listener on the main thread. */
    public void stopRecognize() {
        if (record == null) return;
        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) record.stop();
        record.release();
        record = null;
        RecognitionResult result = QUEUED.isEmpty()
                ? new RecognitionResult(-1, "No speech translation service is reachable here", from, "", "") : QUEUED.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRecognized(0, result);
        });
    }

    /** Releases the recorder and the listener: no result follows. */
    public void destroy() {
        if (record != null) record.release();
        record = null;
        listener = null;
    }
}
