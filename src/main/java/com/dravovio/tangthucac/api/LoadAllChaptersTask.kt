/*
 * Fetches every chapter for the first string argument with TtvApi.getAllChapter on a background
 * thread, then passes the list to the callback on the main thread.
 */
package com.dravovio.tangthucac.api

import android.os.AsyncTask

import com.dravovio.tangthucac.entity.Chapter

class LoadAllChaptersTask(private val mCallback:LoadAllChaptersCallback): AsyncTask<String, Void, List<Chapter>>() {
    interface LoadAllChaptersCallback{
        fun onAllChaptersLoaded(chapters:List<Chapter>)
    }

    private val ttvApi : TtvApi = TtvApi()

    override fun doInBackground(vararg args: String): List<Chapter> {
        // Only args[0] is read, so execute must be given at least one string.
        return ttvApi.getAllChapter(args[0])
    }

    override fun onPostExecute(result: List<Chapter>) {
        mCallback.onAllChaptersLoaded(result)
    }
}
