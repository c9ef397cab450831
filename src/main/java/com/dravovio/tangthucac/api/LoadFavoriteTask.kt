/*
 * Runs through the background step but creates no books there, so onLoaded receives an empty list
 * every time the task runs.
 */
package com.dravovio.tangthucac.api

import android.os.AsyncTask

import com.dravovio.tangthucac.entity.Book

class LoadFavoriteTask(private val mCallback: LoadFavoriteCallback) : AsyncTask<Void, Void, List<Book>>() {

    interface LoadFavoriteCallback {
        fun onLoaded(books: List<Book>)
    }

    override fun doInBackground(vararg args: Void?): List<Book> {
        return emptyList()
    }

    override fun onPostExecute(result: List<Book>) {
        mCallback.onLoaded(result)
    }
}
