/*
 * Loads page 1 of books for a URL in the background and reports the list together with that URL,
 * so the callback can match the results to the request.
 */
package com.dravovio.tangthucac.api

import android.os.AsyncTask

import com.dravovio.tangthucac.entity.Book

class LoadBooksTask(private var mCallback : LoadBooksCallback?) : AsyncTask<String, Void, List<Book>>() {

    interface LoadBooksCallback {
        fun onBooksLoaded(booksUrl: String, books: List<Book>)
    }

    private lateinit var booksUrl: String
    private val ttvApi: TtvApi = TtvApi()

    override fun doInBackground(vararg urls: String): List<Book> {
        // Set here so onPostExecute can read it; with no URL argument it becomes an empty string.
        booksUrl = if(urls.isNotEmpty()){ urls[0] } else ""
        try {
            return ttvApi.getBooks(booksUrl, 1)
        }catch (e:Exception){
            return emptyList()
        }
    }

    override fun onPostExecute(result: List<Book>) {
        super.onPostExecute(result)

        // A null callback means the result is quietly discarded.
        mCallback?.onBooksLoaded(booksUrl, result)
    }
}
