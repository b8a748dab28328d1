// Stand-in for the media picker library (com.doris.media.picker): only the members this app calls.
package com.doris.media.picker.utils

import android.app.Activity
import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.os.Environment
import android.provider.MediaStore
import com.doris.media.picker.model.MediaModel
import java.io.File
import kotlin.concurrent.thread

object MediaUtils {
    private val audioTypes = setOf("mp3", "m4a", "aac", "wav", "amr", "ogg", "flac", "3gp")

    @JvmStatic
    fun refreshSystemMedia(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    /** The device's audio files (MediaStore, else when it has none a walk of external storage) plus the app's recordings, on the main thread. */
    @JvmStatic
    fun loadAudio(activity: Activity, callback: (ArrayList<MediaModel>) -> Unit) {
        thread {
            val list = queryAudio(activity)?.takeIf { it.isNotEmpty() } ?: Environment.getExternalStorageDirectory().walk()
                .filter { it.isFile && it.extension.lowercase() in audioTypes }
                .map { model(it.name, it.absolutePath, durationTransform(it.absolutePath)) }
                .toCollection(arrayListOf())
            activity.getExternalFilesDir("audio")?.listFiles()?.forEach { f ->
                if (list.none { it.path == f.absolutePath }) list.add(model(f.name, f.absolutePath, durationTransform(f.absolutePath)))
            }
            activity.runOnUiThread { callback(list) }
        }
    }

    private fun queryAudio(context: Context): ArrayList<MediaModel>? {
        val columns = arrayOf(MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION)
        val cursor = try {
            context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC")
        } catch (e: Exception) {
            null
        } ?: return null
        return cursor.use {
            val list = arrayListOf<MediaModel>()
            while (it.moveToNext()) {
                val path = it.getString(1) ?: continue
                if (File(path).exists()) list.add(model(it.getString(0) ?: File(path).name, path, format(it.getLong(2))))
            }
            list
        }
    }

    private fun model(name: String, path: String, duration: String) = MediaModel().apply {
        this.name = name
        this.path = path
        durationTransform = duration
    }

    fun durationTransform(path: String): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            format(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0)
        } catch (e: Exception) {
            format(0)
        } finally {
            retriever.release()
        }
    }

    fun format(ms: Long): String = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
}
