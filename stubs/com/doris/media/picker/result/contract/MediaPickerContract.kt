// Stand-in for the media picker library (com.doris.media.picker): only the members this app calls.
package com.doris.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContract
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.utils.MediaUtils
import java.io.File

/** Opens the system picker; picked content is copied to the app cache so each model has a file path. */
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
        val uris = arrayListOf<Uri>()
        if (resultCode == Activity.RESULT_OK && intent != null) {
            val clip = intent.clipData
            if (clip != null) for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            else intent.data?.let { uris.add(it) }
        }
        val list = arrayListOf<MediaModel>()
        uris.take(parameter.max).forEachIndexed { i, uri ->
            val model = MediaModel()
            if (uri.scheme == "file") {
                model.path = uri.path ?: ""
                model.name = File(model.path).name
            } else {
                model.name = displayName(uri) ?: "media_$i"
                val dir = File(context.cacheDir, "picker").apply { mkdirs() }
                val file = File(dir, "${i}_${model.name}")
                context.contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                } ?: return@forEachIndexed
                model.path = file.absolutePath
            }
            if (parameter.isVideo) model.durationTransform = MediaUtils.durationTransform(model.path)
            list.add(model)
        }
        return MediaPickerResult(list.isNotEmpty(), parameter.requestCode, list)
    }

    private fun displayName(uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
}
