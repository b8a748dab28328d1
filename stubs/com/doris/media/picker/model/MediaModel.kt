// Stand-in for the media picker library (com.doris.media.picker): only the members this app calls.
package com.doris.media.picker.model

import android.os.Parcel
import android.os.Parcelable

class MediaModel : Parcelable {
    var name = ""
    var path = ""
    var durationTransform = ""

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(path)
        dest.writeString(durationTransform)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MediaModel> {
        override fun createFromParcel(parcel: Parcel) = MediaModel().apply {
            name = parcel.readString()!!
            path = parcel.readString()!!
            durationTransform = parcel.readString()!!
        }
        override fun newArray(size: Int) = arrayOfNulls<MediaModel>(size)
    }
}
