/*
 * Fetches one chapter by URL in the background, stamps it with that URL and with the chapter
 * number given at construction, then passes it to the callback.
 */
package com.dravovio.tangthucac.api

import android.os.AsyncTask

import com.dravovio.tangthucac.entity.Chapter

class LoadChapterTask(callback: LoadChapterCallback, private var mChapNum: Int): AsyncTask<String, Int, Chapter?>() {
    interface LoadChapterCallback{
        fun onChapterLoaded(chapter: Chapter)
    }

    private val ttvApi: TtvApi = TtvApi()
    private var mCallback: LoadChapterCallback? = callback

    override fun doInBackground(vararg urls: String): Chapter? {
        val chap = ttvApi.getChapter(urls[0])
        // The URL is set on the background thread; the chapter number is set later, on the main
        // thread, in onPostExecute.
        chap?.chapUrl = urls[0]
        return chap
    }

    override fun onPostExecute(result: Chapter?) {
        super.onPostExecute(result)

        // A null chapter is dropped and the callback is not called.
        if (result != null) {
            result.chapNum = mChapNum
            mCallback?.onChapterLoaded(result)
        }
    }
}
