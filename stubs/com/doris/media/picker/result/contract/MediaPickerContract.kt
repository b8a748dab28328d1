// Stand-in for the media picker library (com.doris.media.picker): only the members this app calls.
package com.doris.media.picker.result.contract

import android.app.Activity
import android.content.*
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContract
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import java.io.File

/** The system picker; content is copied to the cache so each model has a file path. */
class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {
    private lateinit var context: Context
    private var parameter = MediaPickerParameter()

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent {
        this.context = context.applicationContext
        parameter = input
        return Intent(Intent.ACTION_GET_CONTENT)
            .setType(if (input.isVideo) "video/*" else "image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.max > 1)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        val clip = intent?.clipData
        val uris = when {
            resultCode != Activity.RESULT_OK -> emptyList()
            clip != null -> List(clip.itemCount) { clip.getItemAt(it).uri }
            else -> listOfNotNull(intent?.data)
        }
        val list = uris.take(parameter.max).mapIndexedNotNullTo(arrayListOf()) { i, uri ->
            (if (uri.scheme == "file") File(uri.path!!) else copy(uri, i))?.let {
                MediaModel().apply {
                    name = it.name
                    path = it.absolutePath
                }
            }
        }
        if (list.isEmpty()) return MediaPickerResult(false, parameter.requestCode, list)
        return MediaPickerResult(true, parameter.requestCode, (parameter.pickerData + list).take(parameter.max).toCollection(arrayListOf()))
    }

    /** The content under its display name in the cache; null when it cannot be read. */
    private fun copy(uri: Uri, i: Int): File? {
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
        val file = File(File(context.cacheDir, "picker/$i").apply { mkdirs() }, name ?: "media_$i")
        return context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
            file
        }
    }
}
