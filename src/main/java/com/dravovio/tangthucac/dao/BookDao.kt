/*
 * Wraps an ObjectBox box of Book entities with insert-or-update, delete by id, lookup by bookId
 * and full listing.
 */
package com.dravovio.tangthucac.dao

import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.entity.Book_

import io.objectbox.Box

class BookDao(private val mBookBox: Box<Book>) {

    fun put(book: Book): Long {
        // ObjectBox inserts and assigns a new id when id is 0, otherwise overwrites that row; the
        // stored id is returned.
        return mBookBox.put(book)
    }

    fun remove(id: Long) {
        mBookBox.remove(id)
    }

    fun findByBookId(bookId: String): Book? {
        return mBookBox.query()
                .equal(Book_.bookId, bookId)
                .build()
                .findUnique()
    }

    fun findAll(): MutableList<Book> {
        return mBookBox.all
    }
}
