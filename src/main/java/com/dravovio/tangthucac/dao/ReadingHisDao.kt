/*
 * Stores reading-progress records in an ObjectBox box and finds them by bookId.
 */
package com.dravovio.tangthucac.dao

import com.dravovio.tangthucac.entity.ReadingHis
import com.dravovio.tangthucac.entity.ReadingHis_

import io.objectbox.Box

class ReadingHisDao(private val mReadingHisBox: Box<ReadingHis>) {

    fun put(readingHis: ReadingHis): Long {
        return mReadingHisBox.put(readingHis)
    }

    fun findByBookId(bookId: String): ReadingHis? {
        return mReadingHisBox.query()
                .equal(ReadingHis_.bookId, bookId)
                .build()
                .findFirst()
    }

}
