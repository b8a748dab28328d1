/*
 * A popup whose one button starts and stops a MediaRecorder writing AAC in an MPEG-4 file, while a
 * once-a-second tick shows the elapsed time. A successful stop posts a RecordEvent on EventBus
 * with the file's name, path and duration. stopRecorder is the single place that stops the tick,
 * releases the recorder and deletes unusable files, and dismissing cleans up a recording still in
 * progress.
 */
package com.velrimex.neng.tpin.view

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.doris.media.picker.utils.MediaUtils
import com.lxj.xpopup.core.CenterPopupView
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.entity.RecordEvent
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.*

/** Records the microphone into the app's audio folder and posts the file as a RecordEvent. */
class RecordDialog(context: Context) : CenterPopupView(context) {
    private var recorder: MediaRecorder? = null
    private lateinit var file: File
    private var startTime = 0L

    // Reschedules itself every second until stopRecorder removes it.
    private val tick = object : Runnable {
        override fun run() {
            findViewById<TextView>(R.id.tv_time).text = MediaUtils.format(SystemClock.elapsedRealtime() - startTime)
            postDelayed(this, 1000)
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_record

    override fun onCreate() {
        super.onCreate()
        // The recorder being null decides whether the button starts or finishes a recording.
        findViewById<TextView>(R.id.tv_record).setOnClickListener { if (recorder == null) start() else finish() }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    private fun start() {
        // The name carries a timestamp to the second, and the .m4a extension fits the MPEG-4/AAC
        // output.
        file = File(context.getExternalFilesDir("audio"), "录音_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date()) + ".m4a")
        recorder = MediaRecorder()
        try {
            // MediaRecorder requires this exact order: source, format, encoder, output file,
            // prepare, start. Any other order throws IllegalStateException.
            recorder!!.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // The recorder never started, so stop throws, and stopRecorder releases it and deletes
            // the file.
            stopRecorder()
            ToastUtils.showShort("录音失败")
            return
        }
        // The clock starts only after start succeeds, so the timer counts actual recording time.
        startTime = SystemClock.elapsedRealtime()
        findViewById<TextView>(R.id.tv_record).text = "停止录音"
        post(tick)
    }

    private fun finish() {
        // The duration is measured before stopping, to the same instant the user pressed the
        // button.
        val duration = MediaUtils.format(SystemClock.elapsedRealtime() - startTime)
        if (stopRecorder()) {
            EventBus.getDefault().post(RecordEvent(file.name, file.absolutePath, duration))
        } else {
            ToastUtils.showShort("录音时间太短")
        }
        dismiss()
    }

    /** Stops and releases the recorder; false, the file deleted, when nothing usable was recorded. */
    private fun stopRecorder(): Boolean {
        removeCallbacks(tick)
        val r = recorder ?: return false
        // Nulling the field first makes a second call return false at once.
        recorder = null
        val ok = try {
            // stop throws a RuntimeException when no valid data was recorded, for example right
            // after start. That case leads to the too-short toast.
            r.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        r.release()
        if (!ok) file.delete()
        return ok
    }

    // After finish the recorder is already null, so stopRecorder returns false here and the posted
    // file is kept.
    override fun onDismiss() {
        super.onDismiss()
        // Closed while recording: the unfinished file is dropped.
        if (stopRecorder()) file.delete()
    }
}
