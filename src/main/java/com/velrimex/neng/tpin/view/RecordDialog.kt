package com.velrimex.neng.tpin.view

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.widget.TextView
import android.widget.Toast
import com.doris.media.picker.utils.MediaUtils
import com.lxj.xpopup.core.CenterPopupView
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.entity.RecordEvent
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records from the microphone into the app's audio folder; the saved file is posted as a RecordEvent.
 */
class RecordDialog(context: Context) : CenterPopupView(context) {
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    private lateinit var tvTime: TextView
    private lateinit var tvRecord: TextView

    private val tick = object : Runnable {
        override fun run() {
            tvTime.text = MediaUtils.format(SystemClock.elapsedRealtime() - startTime)
            postDelayed(this, 1000)
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_record

    override fun onCreate() {
        super.onCreate()
        tvTime = findViewById(R.id.tv_time)
        tvRecord = findViewById(R.id.tv_record)
        tvRecord.setOnClickListener { if (recorder == null) start() else finish() }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    private fun start() {
        val dir = context.getExternalFilesDir("audio") ?: File(context.filesDir, "audio")
        dir.mkdirs()
        val f = File(dir, "录音_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date()) + ".m4a")
        file = f
        val r = MediaRecorder()
        recorder = r
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(f.absolutePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            stopRecorder()
            Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show()
            return
        }
        startTime = SystemClock.elapsedRealtime()
        tvRecord.text = "停止录音"
        post(tick)
    }

    private fun finish() {
        val duration = MediaUtils.format(SystemClock.elapsedRealtime() - startTime)
        val f = file!!
        if (stopRecorder()) {
            EventBus.getDefault().post(RecordEvent(f.name, f.absolutePath, duration))
        } else {
            Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show()
        }
        dismiss()
    }

    /** Stops and releases the recorder; false (and the file deleted) when nothing usable was recorded. */
    private fun stopRecorder(): Boolean {
        removeCallbacks(tick)
        val r = recorder ?: return false
        recorder = null
        val ok = try {
            r.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        r.release()
        if (!ok) file?.delete()
        file = null
        return ok
    }

    override fun onDismiss() {
        super.onDismiss()
        // Closed while recording: the unfinished file is dropped.
        if (recorder != null) {
            val f = file
            stopRecorder()
            f?.delete()
        }
    }
}
