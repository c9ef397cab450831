/*
 * Shows a book's chapters, passed in by the launching intent, and hands the chosen chapter back to
 * the caller as an activity result. The full list comes from the P_ALL_CHAPTER extra and feeds
 * ChapterRvAdapter. A search action in the text field filters the list by title, and the floating
 * button reverses its order. Picking a chapter finishes with RESULT_OK and the chapter stored
 * under P_CHAPTER. Back or up finishes with RESULT_CANCELED.
 */
package com.dravovio.tangthucac.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.adapter.ChapterRvAdapter
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.entity.Chapter

class BookChaptersActivity: AppCompatActivity(), ChapterRvAdapter.ActionCallback {

    companion object {
        const val P_BOOK = "P_BOOK"
        const val P_ALL_CHAPTER = "P_ALL_CHAPTER"
        const val P_CHAPTER = "P_CHAPTER"
    }

    private var mBook: Book? = null
    /**
     * Search results are shown but never stored here, so each new search runs over the whole list
     * in its current order. Only reverseChapters replaces this list.
     */
    private lateinit var mAllChapters: List<Chapter>
    private lateinit var mChapterRvAdapter: ChapterRvAdapter
    private lateinit var mTxtSearch: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_chapters)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        mTxtSearch = findViewById(R.id.txtSearch)

        mBook = intent.getParcelableExtra(P_BOOK)

        mChapterRvAdapter = ChapterRvAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val rvChapter = findViewById<RecyclerView>(R.id.rvChapter)
        rvChapter.layoutManager = linearLayoutManager
        rvChapter.adapter = mChapterRvAdapter

        // Both non-null assertions make the screen fail at startup unless the caller supplies an
        // extras bundle containing the P_ALL_CHAPTER list.
        mAllChapters = intent.extras!!.getParcelableArrayList(P_ALL_CHAPTER)!!
        mChapterRvAdapter.refreshData(mAllChapters)
        // The listener returns performSearch's result, so editor actions other than search report
        // false and are left to the default handling.
        mTxtSearch.setOnEditorActionListener { v, actionId, _ ->
            performSearch(v, actionId)
        }

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { reverseChapters() }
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

    /**
     * Routing back through returnChapter(null) means every exit without a pick reaches the caller
     * as RESULT_CANCELED.
     */
    override fun onBackPressed() {
        returnChapter(null)
    }

    override fun onChapterClick(chapter: Chapter) {
        returnChapter(chapter)
    }

    private fun returnChapter(chapter: Chapter?) {
        if(chapter == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            val returnIntent = Intent()
            returnIntent.putExtra(P_CHAPTER, chapter)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * Filtering uses a case-sensitive contains on each title. A keyword of "Ba" matches "Ba Mươi"
     * but not "ba". An empty keyword matches every title and so restores the full list.
     */
    private fun performSearch(v: TextView, actionId: Int): Boolean {
        if(actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false
        }
        v.clearFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
        val keyword = mTxtSearch.text.toString()
        val results = mAllChapters.filter { it.title.contains(keyword) }
        mChapterRvAdapter.refreshData(results)
        return true
    }

    /**
     * This reverses the stored full list, not the filtered results. Pressing it while a search
     * filter is showing replaces the view with the whole list, reversed. Pressing it twice
     * restores the original order.
     */
    private fun reverseChapters() {
        mAllChapters = mAllChapters.reversed()
        mChapterRvAdapter.refreshData(mAllChapters)
    }

}
