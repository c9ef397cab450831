/*
 * Shows one book's chapters one at a time in a ViewPager, with a bottom bar for next, previous and
 * all-chapters navigation and an options panel for text color, font and size. On create it starts
 * loading the book's full chapter list in the background. If a chapter URL was passed in, the URL
 * is held until that list arrives so the chapter's number can be found. If no URL was passed in,
 * the chapter saved in the reading history is loaded at once. Chapter numbers are 1-based, so
 * chapter n sits at index n-1 of the list, and each loaded chapter replaces the pager contents and
 * is written back to the reading history.
 */
package com.dravovio.tangthucac.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.adapter.BookPagerAdapter
import com.dravovio.tangthucac.api.BookReaderCallback
import com.dravovio.tangthucac.api.LoadAllChaptersTask
import com.dravovio.tangthucac.api.LoadChapterTask
import com.dravovio.tangthucac.application.TtcApplication
import com.dravovio.tangthucac.dao.ReadingHisDao
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.entity.Chapter
import com.dravovio.tangthucac.entity.ReadingHis
import com.dravovio.tangthucac.util.AppConst

class BookReaderActivity : AppCompatActivity(), LoadChapterTask.LoadChapterCallback, BookReaderCallback, LoadAllChaptersTask.LoadAllChaptersCallback {

    private lateinit var mViewPager: ViewPager
    private lateinit var mLayoutBottom: View
    private lateinit var mLayoutLoading: View
    private lateinit var mLayoutOption: View
    private lateinit var mToolbar: Toolbar
    private lateinit var mPrefs: SharedPreferences
    /**
     * Stays uninitialized until onAllChaptersLoaded runs, so every navigation method checks
     * isInitialized before touching it.
     */
    private lateinit var mAllChapters: List<Chapter>
    /**
     * A new task is created for every load because an AsyncTask can be executed only once; the
     * latest one is also what isChapterLoading checks.
     */
    private lateinit var mLoadChapterTask: LoadChapterTask
    private lateinit var mLoadAllChapterTask: LoadAllChaptersTask
    private lateinit var mChapterAdapter: BookPagerAdapter
    private lateinit var mReadingHisDao: ReadingHisDao
    private var mBook: Book? = null
    /**
     * 1-based chapter number; 0 means no chapter has been chosen yet, which is how
     * onAllChaptersLoaded decides to open chapter 1.
     */
    private var mCurrentChapter = 0
    /**
     * Flipped on each reader tap and passed to toggleBottom, so it tracks whether the bars were
     * last shown or hidden by a tap.
     */
    private var mBottomShowing = false
    /**
     * Only the first chapter to load schedules the automatic hiding of the bars.
     */
    private var mFirstLoad = true
    /**
     * A requested chapter URL waiting for the chapter list; it is cleared once onAllChaptersLoaded
     * has looked it up, whether or not a match was found.
     */
    private var mGotoChapUrl = ""

    // Skip the selection callback fired by the initial setSelection of each spinner
    private var mFirstSpinnerColorLoad = true
    private var mFirstSpinnerFontLoad = true

    private lateinit var mLblTextColor: TextView
    private lateinit var mLblFontSize: TextView
    private lateinit var mLblFontType: TextView

    /**
     * P_BOOK is also the extra name used when opening BookChaptersActivity, and
     * PICK_CHAPTER_REQUEST ties that launch to its result.
     */
    companion object {
        const val P_CHAP_URL = "P_CHAP_URL"
        const val P_BOOK = "P_BOOK"
        const val PICK_CHAPTER_REQUEST = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_reader)
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        mPrefs = getSharedPreferences("TTC_SHARED_PREFS", Context.MODE_PRIVATE);
        mLayoutBottom = findViewById(R.id.layoutBottom);
        mLayoutLoading = findViewById(R.id.layoutLoading);
        mLayoutOption = findViewById(R.id.layoutOption);

        mLblFontSize = mLayoutOption.findViewById(R.id.lblFontSize)
        mLblFontType = mLayoutOption.findViewById(R.id.lblFontType)
        mLblTextColor = mLayoutOption.findViewById(R.id.lblColor)

        // When no book is passed, no loads are started below, so the pager stays empty and the
        // navigation buttons do nothing.
        mBook = intent.getParcelableExtra(P_BOOK)

        supportActionBar?.title = mBook?.title;

        mChapterAdapter = BookPagerAdapter(supportFragmentManager);
        mViewPager = findViewById(R.id.viewPager)
        mViewPager.adapter = mChapterAdapter

        mReadingHisDao = ReadingHisDao((application as TtcApplication).boxStore.boxFor(ReadingHis::class.java))

        // Saved index shared by the color spinner and the AppConst color arrays; it defaults to 0.
        val textColor = mPrefs.getInt("PREF_TEXT_COLOR", 0)
        val spinColor = mLayoutOption.findViewById<Spinner>(R.id.spinColor)
        val spinFont = mLayoutOption.findViewById<Spinner>(R.id.spinFont)
        ArrayAdapter.createFromResource(this, R.array.text_colors, android.R.layout.simple_spinner_item).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Apply the adapter to the spinner
            spinColor.adapter = adapter
        }
        spinColor.setSelection(textColor)
        spinColor.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (mFirstSpinnerColorLoad) {
                    mFirstSpinnerColorLoad = false;
                    return
                }
                // The chosen position is saved first and then applied to the activity chrome and
                // to the pages, where the same index selects both the text color and the page
                // color.
                mPrefs.edit().putInt("PREF_TEXT_COLOR", position).apply();
                changeColor(position)
                mChapterAdapter.changeColor(AppConst.textColors[position], AppConst.pageColors[position])
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                // do nothing
            }
        }

        val fontType = mPrefs.getInt("PREF_TEXT_FONT", 0)
        ArrayAdapter.createFromResource(this, R.array.text_fonts, android.R.layout.simple_spinner_item).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Apply the adapter to the spinner
            spinFont.adapter = adapter
        }
        spinFont.setSelection(fontType)
        spinFont.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (mFirstSpinnerFontLoad) {
                    mFirstSpinnerFontLoad = false;
                    return
                }
                // The font position is saved and passed straight to the adapter; the activity
                // chrome does not change with the font.
                mPrefs.edit().putInt("PREF_TEXT_FONT", position).apply();
                mChapterAdapter.changeFont(position)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                // do nothing
            }
        }

        mLayoutBottom.findViewById<View>(R.id.txtNextChapter).setOnClickListener { nextChapter() }
        mLayoutBottom.findViewById<View>(R.id.txtPrevChapter).setOnClickListener { prevChapter() }
        mLayoutBottom.findViewById<View>(R.id.txtAllChapter).setOnClickListener { showAllChapter() }
        mLayoutBottom.findViewById<View>(R.id.imgOption).setOnClickListener { toggleOption() }
        // Font size changes go directly to the adapter and are not written to preferences in this
        // class.
        mLayoutOption.findViewById<View>(R.id.btnFontInc)?.setOnClickListener { mChapterAdapter.increaseFontSize() }
        mLayoutOption.findViewById<View>(R.id.btnFontDec)?.setOnClickListener { mChapterAdapter.decreaseFontSize() }

        // Applies the saved color to the bars and panels at startup, since the spinner listener
        // ignores its first call.
        changeColor(textColor)

        mBook?.let {
            mLoadAllChapterTask = LoadAllChaptersTask(this)
            mLoadAllChapterTask.execute(it.bookId)

            // With an explicit chapter URL, loading waits for the chapter list, because the
            // chapter's number is only known once the URL is found there.
            val chapUrl = intent.getStringExtra(P_CHAP_URL)
            if (chapUrl != null && chapUrl.isNotBlank()) {
                mGotoChapUrl = chapUrl
            } else {
                // Without a URL, the saved chapter is loaded at once, and setting mCurrentChapter
                // above 0 stops onAllChaptersLoaded from also opening chapter 1.
                val readingHis = mReadingHisDao.findByBookId(it.bookId)
                if (readingHis != null && readingHis.chapUrl.isNotEmpty()) {
                    mCurrentChapter = readingHis.chapNum
                    mLoadChapterTask = LoadChapterTask(this, mCurrentChapter)
                    mLoadChapterTask.execute(readingHis.chapUrl)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * color is an index into barColors, pageColors and textColors, which hold color resource IDs.
     * The bar color is used for the status bar and the options panel, and the page color for the
     * action bar, pager and bottom bar backgrounds.
     */
    private fun changeColor(color: Int) {
        val colorBar = AppConst.barColors[color]
        val colorBackground = AppConst.pageColors[color]
        val colorText = AppConst.textColors[color]

        // Window.statusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this.applicationContext, colorBar)
        }

        val actionBarColor = resources.getColor(colorBar)
        val actionBackgroundColor = resources.getColor(colorBackground)
        val colorTxt = resources.getColor(colorText)

        supportActionBar?.setBackgroundDrawable(ColorDrawable(actionBackgroundColor))
        mToolbar.setTitleTextColor(colorTxt)
        mViewPager.setBackgroundColor(actionBackgroundColor)
        mLayoutBottom.setBackgroundColor(actionBackgroundColor)
        mLayoutOption.setBackgroundColor(actionBarColor)
        mLblTextColor.setTextColor(colorTxt)
        mLblFontType.setTextColor(colorTxt)
        mLblFontSize.setTextColor(colorTxt)
    }

    /**
     * Hides the loading overlay and replaces the pager contents with this single chapter.
     */
    override fun onChapterLoaded(chapter: Chapter) {
        mLayoutLoading.visibility = View.GONE
        mChapterAdapter.refreshData(listOf(chapter))

        // mBook is non-null here because chapter loads are only started after a book was found in
        // the intent. Each book keeps one history record, created on the first load and
        // overwritten on every later one.
        var readingHis = mReadingHisDao.findByBookId(mBook!!.bookId)
        if (readingHis == null) {
            readingHis = ReadingHis()
        }
        readingHis.bookId = mBook!!.bookId
        readingHis.chapNum = chapter.chapNum
        readingHis.chapUrl = chapter.chapUrl
        mReadingHisDao.put(readingHis);

        // After the first chapter appears, both bars are hidden one second later for full-screen
        // reading; mBottomShowing is still false, so the next tap shows them.
        if (mFirstLoad) {
            mFirstLoad = false;
            Handler().postDelayed({
                toggleBottom(false)
            }, 1000)
        }
    }

    /**
     * There are three cases. A pending URL is matched against the list; if a match is found, its
     * chapter loads, and if not, nothing loads and the URL is dropped. If no chapter was chosen
     * yet, chapter 1 loads from index 0. Otherwise, for example when history already set chapter
     * 5, the list is only stored.
     */
    override fun onAllChaptersLoaded(chapters: List<Chapter>) {
        mAllChapters = chapters

        if (mGotoChapUrl.isNotBlank()) {
            val chapter = mAllChapters.firstOrNull { it.chapUrl == mGotoChapUrl }
            mGotoChapUrl = ""
            if (chapter != null) {
                mCurrentChapter = chapter.chapNum
                mLoadChapterTask = LoadChapterTask(this, mCurrentChapter)
                mLoadChapterTask.execute(chapter.chapUrl)
            }
        } else if (mCurrentChapter <= 0) {
            if (mAllChapters.isNotEmpty()) {
                mCurrentChapter = 1
                mLoadChapterTask = LoadChapterTask(this, mCurrentChapter)
                mLoadChapterTask.execute(mAllChapters[0].chapUrl)
            }
        }
    }

    override fun onReaderClick() {
        mBottomShowing = !mBottomShowing;
        toggleBottom(mBottomShowing)
    }

    /**
     * Hiding also closes the options panel; showing does not reopen it.
     */
    private fun toggleBottom(show: Boolean) {
        if (show) {
            mLayoutBottom.visibility = View.VISIBLE
            supportActionBar?.show()
        } else {
            mLayoutBottom.visibility = View.GONE
            supportActionBar?.hide()
            mLayoutOption.visibility = View.GONE
        }
    }

    private fun toggleOption() {
        if (mLayoutOption.visibility == View.VISIBLE) {
            mLayoutOption.visibility = View.GONE
        } else {
            mLayoutOption.visibility = View.VISIBLE
        }
    }

    /**
     * Example: with 10 chapters and current chapter 3, the number becomes 4 and the URL comes from
     * index 3. At chapter 10 only the toast is shown. A tap made while a load is running is
     * ignored and leaves the number unchanged.
     */
    private fun nextChapter() {
        // Taps made before the chapter list has arrived are dropped.
        if (!::mAllChapters.isInitialized) return
        if (mCurrentChapter >= mAllChapters.size) {
            Toast.makeText(this, resources.getString(R.string.msg_reach_last_chapter), Toast.LENGTH_SHORT).show()
            return
        }
        if (!isChapterLoading()) {
            mCurrentChapter++
            mLoadChapterTask = LoadChapterTask(this, mCurrentChapter)
            val currChapUrl = mAllChapters[mCurrentChapter - 1].chapUrl
            mLayoutLoading.visibility = View.VISIBLE
            mLoadChapterTask.execute(currChapUrl)
        }
    }

    // Whether a chapter load is running; no task exists yet when no chapter has been asked for.
    private fun isChapterLoading() =
        ::mLoadChapterTask.isInitialized && mLoadChapterTask.status == AsyncTask.Status.RUNNING

    /**
     * Mirrors nextChapter. At chapter 1 the toast is shown, and from chapter 4 it moves to 3,
     * taking the URL from index 2.
     */
    private fun prevChapter() {
        if (!::mAllChapters.isInitialized) return
        if (mCurrentChapter <= 1) {
            Toast.makeText(this, resources.getString(R.string.msg_reach_first_chapter), Toast.LENGTH_SHORT).show()
            return
        }
        if (!isChapterLoading()) {
            mCurrentChapter--
            mLoadChapterTask = LoadChapterTask(this, mCurrentChapter)
            val currChapUrl = mAllChapters[mCurrentChapter - 1].chapUrl
            mLayoutLoading.visibility = View.VISIBLE
            mLoadChapterTask.execute(currChapUrl)
        }
    }

    /**
     * Uses the picked chapter's own number and URL rather than a list index, and ignores the pick
     * if a load is already running.
     */
    private fun gotoChapter(chapter: Chapter) {
        if (!isChapterLoading()) {
            mCurrentChapter = chapter.chapNum
            mLoadChapterTask = LoadChapterTask(this, mCurrentChapter)
            mLayoutLoading.visibility = View.VISIBLE
            mLoadChapterTask.execute(chapter.chapUrl)
        }
    }

    /**
     * Sends the book and the full chapter list to the chapter picker; the chosen chapter comes
     * back through onActivityResult.
     */
    private fun showAllChapter() {
        if (!::mAllChapters.isInitialized) return
        val intent = Intent(this, BookChaptersActivity::class.java)
        intent.putExtra(P_BOOK, mBook)
        intent.putParcelableArrayListExtra("P_ALL_CHAPTER", ArrayList(mAllChapters))
        startActivityForResult(intent, PICK_CHAPTER_REQUEST)
    }

    /**
     * Only a successful result from the chapter picker is handled here. A missing P_CHAPTER extra
     * is ignored, and any other result goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_CHAPTER_REQUEST && resultCode == Activity.RESULT_OK) {
            val chapter = data?.getParcelableExtra<Chapter>("P_CHAPTER")
            chapter?.let { gotoChapter(it) }
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }
}
