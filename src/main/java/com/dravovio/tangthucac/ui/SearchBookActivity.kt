/*
 * Shows book search results in a vertical list. If keywords arrive in the P_KEYWORDS extra, the
 * search runs at once in onCreate. Later searches come from the keyboard's search action in the
 * same text field. Each search shows the loading overlay and starts a SearchBookTask. onLoaded
 * hides the overlay, fills the adapter and writes the result count into a format string. Tapping a
 * result opens BookDetailActivity.
 */
package com.dravovio.tangthucac.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.adapter.BookRvAdapter
import com.dravovio.tangthucac.api.SearchBookTask
import com.dravovio.tangthucac.entity.Book

class SearchBookActivity : AppCompatActivity(), SearchBookTask.SearchBookCallback, BookRvAdapter.BookAdapterActionCallback {

    private lateinit var mLayoutLoading : View
    private lateinit var mBookAdapter : BookRvAdapter
    /**
     * A format string read once in onCreate and filled with the result count in onLoaded.
     */
    private lateinit var mResultLabel : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_book)

        // View
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mLayoutLoading = findViewById(R.id.layoutLoading)
        mResultLabel = getString(R.string.lbl_search_result)


        // Adapter
        mBookAdapter = BookRvAdapter(BookRvAdapter.VIEW_SEARCH, this)

        // Layout Manager
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // RecyclerView
        val rvResult : RecyclerView = findViewById(R.id.rvResult)
        rvResult.adapter = mBookAdapter
        rvResult.layoutManager = linearLayoutManager

        // Setup EditText
        findViewById<EditText>(R.id.txtSearch).setOnEditorActionListener { v, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    return@setOnEditorActionListener performSearch(v, actionId)
                }
                else -> return@setOnEditorActionListener false
            }
        }

        // Get keywords
        val keywords = intent.getStringExtra(P_KEYWORDS)
        // When the keywords are null or empty, nothing is searched, the field stays blank and the
        // overlay stays as the layout sets it.
        if (keywords != null && keywords.isNotEmpty()) {
            // Perform search
            findViewById<EditText>(R.id.txtSearch).setText(keywords)
            toggleLoading(true)
            SearchBookTask(this).execute(keywords)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun performSearch(v: TextView, actionId: Int) : Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                v.clearFocus()

                // Hide keyboard
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)

                toggleLoading(true)
                // The field's text is sent as typed, even when empty.
                SearchBookTask(this).execute(v.text.toString())

                return true
            }
            else -> return false
        }
    }

    /**
     * A null result counts as 0 and leaves the adapter unchanged, so earlier results stay listed
     * while the label shows 0. With 7 books, the adapter gets all 7 and the label is formatted
     * with 7.
     */
    override fun onLoaded(books: List<Book>?) {
        toggleLoading(false)

        val bookSize = books?.size ?: 0
        if (books != null) mBookAdapter.refreshData(books)

        findViewById<TextView>(R.id.txtResult).text = String.format(mResultLabel, bookSize)

    }

    override fun onBookClick(book: Book) {
        val i = Intent(this, BookDetailActivity::class.java)
        i.putExtra("P_BOOK", book)
        startActivity(i)
    }

    private fun toggleLoading(isShow : Boolean) {
        mLayoutLoading.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Extra key that MainActivity uses when it starts this activity with the typed keywords.
         */
        const val P_KEYWORDS = "P_KEYWORDS"
    }
}
