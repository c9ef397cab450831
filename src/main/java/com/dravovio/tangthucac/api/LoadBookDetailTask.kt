/*
 * Fills in a Book's details off the main thread and then hands that same Book instance to the
 * callback on the main thread.
 */
package com.dravovio.tangthucac.api

import android.os.AsyncTask

import com.dravovio.tangthucac.entity.Book

class LoadBookDetailTask(private val mCallback: LoadBookDetailCallback) : AsyncTask<Book, Int, Book>(){
    interface LoadBookDetailCallback{
        fun onBookLoaded(book: Book)
    }

    private val ttvApi: TtvApi = TtvApi()

    override fun doInBackground(vararg args: Book): Book {
        val book: Book = args[0]
        // The return value of getBookDetail is not used; the object given in args[0] is what
        // reaches onBookLoaded.
        ttvApi.getBookDetail(book)
        return book
    }

    override fun onPostExecute(result: Book) {
        super.onPostExecute(result)

        mCallback.onBookLoaded(result)
    }
}
