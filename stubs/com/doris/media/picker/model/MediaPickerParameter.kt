// Stand-in for the media picker library (com.doris.media.picker): only the members this app calls.
package com.doris.media.picker.model

class MediaPickerParameter {
    var max = 1
    var isVideo = false
    var requestCode = 0
    var pickerData = arrayListOf<MediaModel>()

    fun max(n: Int) = apply { max = n }
    fun video() = apply { isVideo = true }
    fun requestCode(n: Int) = apply { requestCode = n }

    // The system picker cannot preselect: the given items lead the result.
    fun pickerData(list: ArrayList<MediaModel>) = apply { pickerData = list }
}
