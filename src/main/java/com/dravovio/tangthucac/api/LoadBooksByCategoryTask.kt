/*
 * Loads one page of books in the background from a base URL and page number fixed at construction,
 * then gives the callback a non-null list.
 */
package com.dravovio.tangthucac.api

import android.os.AsyncTask

import com.dravovio.tangthucac.entity.Book

class LoadBooksByCategoryTask(private val baseUrl: String, private val page: Int, private val mCallback: LoadBooksByCategoryCallback): AsyncTask<Void, Void, List<Book>?>() {
    private val mTtvApi = TtvApi()
    interface LoadBooksByCategoryCallback{
        fun onBooksByCategoryLoaded(books: List<Book>)
    }

    /**
     * The execute arguments are ignored; only the constructor values are used.
     */
    override fun doInBackground(vararg args: Void?): List<Book>? {
        return mTtvApi.getBooks(baseUrl,page)
    }

    override fun onPostExecute(result: List<Book>?) {
        super.onPostExecute(result)

        // A null result becomes an empty list, so onBooksByCategoryLoaded never receives null.
        mCallback.onBooksByCategoryLoaded(result ?: emptyList())
    }
}
