// Stand-in for the media picker library (com.doris.media.picker): only the members this app calls.
package com.doris.media.picker.result

import com.doris.media.picker.model.MediaModel

class MediaPickerResult(val isPicker: Boolean, val requestCode: Int, val data: ArrayList<MediaModel>)
