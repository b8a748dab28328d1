// Stand-in for the media picker library (com.doris.media.picker): only the members this app calls.
package com.doris.media.picker.utils

import android.app.Activity
import android.content.Context
import android.media.*
import android.os.Environment
import android.provider.MediaStore.Audio.Media
import com.doris.media.picker.model.MediaModel
import java.io.File
import kotlin.concurrent.thread

object MediaUtils {
    private val audioTypes = setOf("mp3", "m4a", "aac", "wav", "amr", "ogg", "flac", "3gp")

    fun refreshSystemMedia(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    /** Audio files from MediaStore (else external storage) and the app's recordings, on the main thread. */
    fun loadAudio(activity: Activity, callback: (ArrayList<MediaModel>) -> Unit) {
        thread {
            val list = queryAudio(activity).ifEmpty {
                Environment.getExternalStorageDirectory().walk()
                    .filter { it.isFile && it.extension.lowercase() in audioTypes }
                    .mapTo(arrayListOf()) { model(it) }
            }
            activity.getExternalFilesDir("audio")?.listFiles()?.forEach { f ->
                if (list.none { it.path == f.absolutePath }) list.add(model(f))
            }
            activity.runOnUiThread { callback(list) }
        }
    }

    private fun queryAudio(context: Context): ArrayList<MediaModel> {
        val list = arrayListOf<MediaModel>()
        runCatching {
            context.contentResolver.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media.DATA, Media.DURATION),
                null, null, Media.DATE_ADDED + " DESC")?.use {
                while (it.moveToNext()) {
                    val f = File(it.getString(0) ?: continue)
                    if (f.exists()) list.add(model(f, format(it.getLong(1))))
                }
            }
        }
        return list
    }

    private fun model(f: File, duration: String = duration(f)) = MediaModel().apply {
        name = f.name
        path = f.absolutePath
        durationTransform = duration
    }

    private fun duration(f: File): String {
        val retriever = MediaMetadataRetriever()
        return format(try {
            retriever.setDataSource(f.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        })
    }

    fun format(ms: Long) = "%02d:%02d".format(ms / 60000, ms / 1000 % 60)
}
