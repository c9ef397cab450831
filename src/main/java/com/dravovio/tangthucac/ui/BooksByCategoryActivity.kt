/*
 * Lists the books of one category, fetching them page by page from the category URL given in the
 * intent and appending each page to BookRvAdapter. The first page is requested in onCreate. A
 * scroll listener requests the next page when the end of the list is reached, and it only starts a
 * request when no LoadBooksByCategoryTask exists yet or the previous one has finished. Results
 * arrive through onBooksByCategoryLoaded, which hides both loading indicators. Tapping a book
 * opens BookDetailActivity with that book.
 */
package com.dravovio.tangthucac.ui

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View

import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.adapter.BookRvAdapter
import com.dravovio.tangthucac.api.LoadBooksByCategoryTask
import com.dravovio.tangthucac.entity.Book

class BooksByCategoryActivity: AppCompatActivity()
        , BookRvAdapter.BookAdapterActionCallback
        , LoadBooksByCategoryTask.LoadBooksByCategoryCallback {

    companion object {
        const val P_CATEGORY_URL = "P_CATEGORY_URL"
        const val P_CATEGORY_NAME = "P_CATEGORY_NAME"
    }

    private lateinit var mBookAdapter: BookRvAdapter
    private var mCatUrl: String = ""
    // Holds the number of the last page requested. It starts at 1 for the initial load and is
    // incremented before each later request, so the first scroll-triggered request is page 2.
    private var mPage = 1
    // Holds the most recently started task. Its status decides whether another page may be
    // requested, and onDestroy cancels it.
    private var mLoadingTask: LoadBooksByCategoryTask? = null
    private lateinit var mLayoutLoading: View
    private lateinit var mMoreProgressBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_books_by_category)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        mLayoutLoading = findViewById(R.id.layoutLoading)
        mMoreProgressBar = findViewById(R.id.moreProgressBar)

        val title = intent.getStringExtra(P_CATEGORY_NAME)
        mCatUrl = intent.getStringExtra(P_CATEGORY_URL)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mBookAdapter = BookRvAdapter(BookRvAdapter.VIEW_LIST, this)
        val rvBook = findViewById<RecyclerView>(R.id.rvBookByCategory)
        rvBook.setAdapter(mBookAdapter)
        rvBook.setLayoutManager(linearLayoutManager)
        // Load the next page once the end of the list is reached
        rvBook.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The position just past the visible items is estimated as the first fully visible
                // position plus the number of attached children. For example, with first fully
                // visible position 12 and 8 children, the result is 20. With itemCount 20, the
                // check 20 >= 20 starts a load. The check runs only when the scroll state changes,
                // not on every scrolled pixel.
                val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager)
                        .findFirstCompletelyVisibleItemPosition() + (recyclerView.layoutManager as LinearLayoutManager)
                        .childCount
                if (lastVisibleItemPosition >= (recyclerView.layoutManager as LinearLayoutManager)
                        .itemCount) {
                    // While a task is pending or running, its status is neither FINISHED nor null,
                    // so further scroll events start no duplicate request for the same page.
                    if (mLoadingTask?.status == AsyncTask.Status.FINISHED || mLoadingTask == null) {
                        mPage++
                        mMoreProgressBar.visibility = View.VISIBLE
                        mLoadingTask = LoadBooksByCategoryTask(mCatUrl, mPage, this@BooksByCategoryActivity)
                        mLoadingTask!!.execute()
                    }
                }
            }
        })

        // An empty URL starts no request, leaving the loading layout visible; otherwise page 1 is
        // requested.
        if(mCatUrl.isNotEmpty()) {
            mLoadingTask = LoadBooksByCategoryTask(mCatUrl, mPage, this)
            mLoadingTask!!.execute()
        }

        // A missing category name yields an empty title rather than the default activity label.
        supportActionBar?.title = title ?: ""

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // A page request still running would otherwise call back into this closed screen.
        mLoadingTask?.cancel(true)
        super.onDestroy()
    }

    override
    // Each page is appended, never replacing earlier ones. An empty page still hides both
    // indicators, while mPage stays advanced.
    fun onBooksByCategoryLoaded(books: List<Book>) {
        mLayoutLoading.visibility = View.GONE
        mMoreProgressBar.visibility = View.GONE
        mBookAdapter.addData(books)
    }

    override
    fun onBookClick(book: Book) {
        val intent = Intent(this, BookDetailActivity::class.java)
        intent.putExtra("P_BOOK", book)
        startActivity(intent)
    }

}
