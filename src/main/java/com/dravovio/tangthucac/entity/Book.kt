/*
 * Describes a book both as an ObjectBox entity, whose non-transient fields are persisted, and as a
 * Parcelable passed between Android components. Fields marked @Transient, the chapter list and
 * last-chapter details, are not stored in the database but are still written to the parcel. The
 * parcel constructor must read values in exactly the order writeToParcel writes them.
 */
package com.dravovio.tangthucac.entity

import android.os.Parcel
import android.os.Parcelable

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient

@Entity
class Book() : Parcelable{

    /**
     * 0 means not yet stored; ObjectBox fills in the id on the first put.
     */
    @Id
    var id: Long = 0

    var bookUrl = ""

    var title = ""

    var coverUrl: String? = ""

    var defaultCoverUrl: String? = ""

    @Transient
    var chapters: List<Chapter> = ArrayList<Chapter>()

    var bookId = ""

    var author = ""

    var category = ""

    var status = ""

    var chapCount = ""

    var lastUpdate = ""

    var description = ""

    @Transient
    var lastChapTitle = ""

    @Transient
    var lastChapUrl = ""

    @Transient
    var lastChapUpdate = ""

    var totalChapter = 0

    constructor(parcel: Parcel) : this() {
        bookUrl = parcel.readString()
        title = parcel.readString()
        coverUrl = parcel.readString()
        defaultCoverUrl = parcel.readString()
        totalChapter = parcel.readInt()
        chapters = ArrayList<Chapter>()
        // Fills the fresh list in place using Chapter's CREATOR, matching the writeList at this
        // same position.
        parcel.readList(chapters, Chapter::class.java.classLoader)
        bookId = parcel.readString()
        author = parcel.readString()
        category = parcel.readString()
        status = parcel.readString()
        chapCount = parcel.readString()
        lastUpdate = parcel.readString()
        description = parcel.readString()
        lastChapTitle = parcel.readString()
        lastChapUrl = parcel.readString()
        lastChapUpdate = parcel.readString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bookUrl)
        out.writeString(title)
        out.writeString(coverUrl)
        out.writeString(defaultCoverUrl)
        out.writeInt(totalChapter)
        out.writeList(chapters)
        out.writeString(bookId)
        out.writeString(author)
        out.writeString(category)
        out.writeString(status)
        out.writeString(chapCount)
        out.writeString(lastUpdate)
        out.writeString(description)
        out.writeString(lastChapTitle)
        out.writeString(lastChapUrl)
        out.writeString(lastChapUpdate)
    }

    /**
     * Two Books are equal when their bookUrl strings match, whatever their id or other fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is Book) {
            return other.bookUrl == this.bookUrl
        }
        // A null or non-Book argument falls through to identity comparison, which yields false.
        return super.equals(other)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android parcel machinery finds it as the static Book.CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<Book> {
        override fun createFromParcel(parcel: Parcel): Book {
            return Book(parcel)
        }

        override fun newArray(size: Int): Array<Book?> {
            return arrayOfNulls(size)
        }
    }

}
