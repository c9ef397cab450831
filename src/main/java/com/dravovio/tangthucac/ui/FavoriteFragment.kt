/*
 * Shows favorite books in a vertical list and reloads details of unfinished books in the
 * background, stopping the pull-to-refresh spinner once every book is accounted for. The host
 * activity is cast to listener interfaces in onAttach and told through onFragmentViewCreated when
 * the list exists; refreshData needs that view. mUpdatedCount counts books skipped or finished
 * loading, and mLastRefresh limits automatic reloads from refreshData to one per five minutes.
 */
package com.dravovio.tangthucac.ui

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.adapter.BookRvAdapter
import com.dravovio.tangthucac.api.LoadBookDetailTask
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.listener.OnCompleteListener

class FavoriteFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, LoadBookDetailTask.LoadBookDetailCallback {

    private var mListener: OnCompleteListener? = null
    private var mBookListener: BookRvAdapter.BookAdapterActionCallback? = null

    // UI Elements
    private lateinit var mSwipeRefreshFavorite: SwipeRefreshLayout

    private lateinit var mFavoriteRvAdapter: BookRvAdapter
    /**
     * Starts at -1 so the first refreshData call always reloads.
     */
    private var mLastRefresh: Long = -1
    private var mUpdatedCount = 0

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the interface makes the cast throw; the exception is
        // caught and the listener stays null.
        try {
            mListener = context as OnCompleteListener
        } catch (e: Exception){
            e.printStackTrace()
        }

        try {
            mBookListener = context as BookRvAdapter.BookAdapterActionCallback
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fra_favorite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UI Elements
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mSwipeRefreshFavorite = view.findViewById(R.id.swipeRefreshFavorite)
        // Created here, so refreshData and onRefresh must not run before onViewCreated.
        mFavoriteRvAdapter = BookRvAdapter(BookRvAdapter.VIEW_LIST, mBookListener)
        view.findViewById<RecyclerView>(R.id.rvFavorite).apply {
            adapter = mFavoriteRvAdapter
            layoutManager = linearLayoutManager
        }

        mSwipeRefreshFavorite.setOnRefreshListener(this)
        mListener?.onFragmentViewCreated(this)
    }

    fun refreshData(books: List<Book>) {
        mFavoriteRvAdapter.refreshData(books)
        // 300000 ms is five minutes; a call 200000 ms after the last full reload only updates the
        // list.
        if (System.currentTimeMillis() - mLastRefresh > 300000) {
            mUpdatedCount = 0
            mSwipeRefreshFavorite.isRefreshing = true
            for (b in mFavoriteRvAdapter.getBooks()) {
                // Books whose status equals this literal get no reload and count as updated at
                // once.
                if (b.status != "Đã hoàn thành") {
                    LoadBookDetailTask(this).execute(b)
                } else {
                    ++mUpdatedCount
                }
            }
            // Needed when no task was started, such as an empty list or all books matching, since
            // no onBookLoaded call would then end the spinner.
            if (mUpdatedCount >= mFavoriteRvAdapter.getBooks().size) {
                mSwipeRefreshFavorite.isRefreshing = false
            }
        }
    }

    /**
     * The swipe gesture has already turned the spinner on, so only the reload loop runs here,
     * without the five-minute check.
     */
    override fun onRefresh() {
        mUpdatedCount = 0
        for (b in mFavoriteRvAdapter.getBooks()) {
            if (b.status != "Đã hoàn thành") {
                LoadBookDetailTask(this).execute(b)
            } else {
                ++mUpdatedCount
            }
        }
        if (mUpdatedCount >= mFavoriteRvAdapter.getBooks().size) {
            mSwipeRefreshFavorite.isRefreshing = false
        }
    }

    /**
     * Called once per started task; with three books of which one was skipped, the count starts at
     * 1 and the second callback brings it to 3, stopping the spinner.
     */
    override fun onBookLoaded(book: Book) {
        ++mUpdatedCount
        if (mUpdatedCount >= mFavoriteRvAdapter.itemCount) {
            mSwipeRefreshFavorite.isRefreshing = false
            // Set only here, so a pass that starts no tasks leaves the time unchanged.
            mLastRefresh = System.currentTimeMillis()
        }
        mFavoriteRvAdapter.updateBookInfo(book)
    }
}
