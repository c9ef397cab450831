/*
 * Runs a book search for the first string argument in the background and passes the result to the
 * callback on the main thread.
 */
package com.dravovio.tangthucac.api

import android.os.AsyncTask

import com.dravovio.tangthucac.entity.Book

class SearchBookTask(private val mCallback: SearchBookCallback) : AsyncTask<String, Void, List<Book>?>(){
    interface SearchBookCallback{
        fun onLoaded(books: List<Book>?)
    }

    private val ttvApi: TtvApi = TtvApi()

    override fun doInBackground(vararg args: String): List<Book>? {
        return ttvApi.searchBooks(args[0])
    }

    override fun onPostExecute(result: List<Book>?) {
        // Null is passed through unchanged, so onLoaded must handle a null list.
        mCallback.onLoaded(result)
    }

}
