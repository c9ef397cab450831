/*
 * Plain chapter data that can be parceled on its own or inside Book's chapter list; it has no
 * entity annotation, so ObjectBox does not store it.
 */
package com.dravovio.tangthucac.entity

import android.os.Parcel
import android.os.Parcelable

class Chapter() : Parcelable {

    var title = ""

    var content = ""

    var chapUrl = ""

    var chapNum : Int = 0

    /**
     * Kept as an Int and parceled with writeInt/readInt.
     */
    var isReading : Int = 0

    /**
     * Reads fields in the same order writeToParcel writes them, starting with chapNum; reordering
     * either side corrupts every following field.
     */
    constructor(parcel: Parcel) : this() {
        chapNum = parcel.readInt()
        title = parcel.readString()
        content = parcel.readString()
        chapUrl = parcel.readString()
        isReading = parcel.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(chapNum)
        out.writeString(title)
        out.writeString(content)
        out.writeString(chapUrl)
        out.writeInt(isReading)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Chapter> {
        override fun createFromParcel(parcel: Parcel): Chapter {
            return Chapter(parcel)
        }

        override fun newArray(size: Int): Array<Chapter?> {
            return arrayOfNulls(size)
        }
    }

}
