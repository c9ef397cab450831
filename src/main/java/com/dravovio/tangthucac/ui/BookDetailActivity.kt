/*
 * Shows one book passed in through the intent, fills in its details once a background load
 * returns, and offers reading, favourite toggling and a short list of chapters near the reader's
 * place. onCreate reads the book extra, builds the two DAOs and starts LoadBookDetailTask.
 * onBookLoaded then fills the views, looks up the stored favourite and reading history, and starts
 * LoadAllChaptersTask only when history exists. onAllChaptersLoaded builds the nearby-chapter list
 * from that history. The continue, last-chapter and chapter-row actions all open
 * BookReaderActivity with the book under P_BOOK, while mOldBook is the state that markBookFavorite
 * toggles.
 */
package com.dravovio.tangthucac.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.ads.AdSize
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.adapter.ChapterRvAdapter
import com.dravovio.tangthucac.api.LoadAllChaptersTask
import com.dravovio.tangthucac.api.LoadBookDetailTask
import com.dravovio.tangthucac.application.TtcApplication
import com.dravovio.tangthucac.dao.BookDao
import com.dravovio.tangthucac.dao.ReadingHisDao
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.entity.Chapter
import com.dravovio.tangthucac.entity.ReadingHis

import android.support.v7.app.AppCompatActivity

/**
 * Acts as the callback for both background tasks (onBookLoaded, onAllChaptersLoaded) and for taps
 * on rows of the chapter adapter (onChapterClick), so all results arrive back on this activity.
 */
class BookDetailActivity : AppCompatActivity(), LoadBookDetailTask.LoadBookDetailCallback,
        LoadAllChaptersTask.LoadAllChaptersCallback, ChapterRvAdapter.ActionCallback {

    private lateinit var mImgCover: ImageView
    private lateinit var mTxtDescription: TextView
    private lateinit var mTxtTitle: TextView
    private lateinit var mTxtAuthor: TextView
    private lateinit var mTxtStatus: TextView
    private lateinit var mTxtCategory: TextView
    private lateinit var mTxtChapCount: TextView
    private lateinit var mTxtLastUpdate: TextView
    private lateinit var mTxtLastChap: TextView
    private lateinit var mBookDao: BookDao
    private lateinit var mReadingHisDao: ReadingHisDao
    private lateinit var mLayoutLoading: View
    private lateinit var mLayoutRecentChap: View
    private lateinit var mLayoutAds: RelativeLayout
    private lateinit var mLayoutFbAd: LinearLayout
    private lateinit var mAdView: AdView
    /**
     * Nullable because it is created only in the AdMob failure path, so onDestroy releases it with
     * a safe call.
     */
    private var mFbAdView: com.facebook.ads.AdView? = null

    /**
     * Book received through P_BOOK, and the same object that is handed to the reader and to
     * markBookFavorite.
     */
    private var mBook: Book? = null
    /**
     * Stored favourite record for this book, or null when it is not stored; it is filled only
     * after details load.
     */
    private var mOldBook: Book? = null
    /**
     * Reading history for this book; when it is null, the nearby-chapter list is never built.
     */
    private var mReadingHis: ReadingHis? = null

    companion object {
        /**
         * Extra key used both to receive the book here and to pass it on to BookReaderActivity.
         */
        const val P_BOOK = "P_BOOK"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_detail)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true);

        mImgCover = findViewById(R.id.imgCover)
        mTxtDescription = findViewById(R.id.txtDescription)
        mTxtTitle = findViewById(R.id.txtTitle)
        mTxtAuthor = findViewById(R.id.txtAuthor)
        mTxtStatus = findViewById(R.id.txtStatus)
        mTxtCategory = findViewById(R.id.txtCategory)
        mTxtChapCount = findViewById(R.id.txtChapCount)
        mTxtLastUpdate = findViewById(R.id.txtLastUpdate)
        mTxtLastChap = findViewById(R.id.txtLastChap)
        mLayoutLoading = findViewById(R.id.layoutLoading)
        mLayoutRecentChap = findViewById(R.id.layoutRecentChap)
        mLayoutAds = findViewById(R.id.layoutAds)
        mAdView = mLayoutAds.findViewById(R.id.adView)
        mLayoutFbAd = mLayoutAds.findViewById(R.id.layoutFbAd)

        // If the extra is missing, mBook stays null: no detail load starts, the continue button
        // gets no listener, and a favourite tap returns early.
        mBook = intent.getParcelableExtra(P_BOOK)
        mTxtTitle.text = mBook?.title
        supportActionBar?.title = mBook?.title

        // The DAOs are built before the task starts because onBookLoaded queries both of them.
        mBookDao = BookDao((application as TtcApplication).boxStore.boxFor(Book::class.java))
        mReadingHisDao = ReadingHisDao((application as TtcApplication).boxStore.boxFor(ReadingHis::class.java))

        if (mBook != null) {
            LoadBookDetailTask(this).execute(mBook)

            findViewById<ImageView>(R.id.btnReadCont).setOnClickListener {
                startBookReader(mBook!!, this)
            }
        }

        findViewById<ImageView>(R.id.btnMarkFavorite).setOnClickListener {
            markBookFavorite(mBook)
        }

        // Opens the reader directly at the latest chapter, but only once lastChapUrl is non-empty;
        // onBookLoaded copies that URL into mBook.
        findViewById<ConstraintLayout>(R.id.layoutLastChap).setOnClickListener {
            if (mBook != null && mBook!!.lastChapUrl.isNotEmpty()) {
                val intent = Intent(this, BookReaderActivity::class.java)
                intent.putExtra(P_BOOK, mBook)
                intent.putExtra("P_CHAP_URL", mBook!!.lastChapUrl)
                startActivity(intent)
            }
        }

        val adRequest = AdRequest.Builder().build()
        mAdView.adListener = object : AdListener() {
            // Fall back to a Facebook banner when the AdMob banner fails to load
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                // The AdMob view is hidden and the Facebook banner is created lazily inside the ad
                // container, so it exists only after a failure.
                mAdView.visibility = View.GONE
                mLayoutFbAd.visibility = View.VISIBLE
                mFbAdView = com.facebook.ads.AdView(this@BookDetailActivity, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90)
                mLayoutFbAd.addView(mFbAdView)
                mLayoutFbAd.visibility = View.VISIBLE
                mFbAdView?.loadAd()
            }
        }
        mAdView.loadAd(adRequest)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar up arrow behaves like the back button instead of starting a new parent
        // activity.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun startBookReader(book: Book, context: Context) {
        val intent = Intent(context, BookReaderActivity::class.java)
        intent.putExtra(P_BOOK, book)
        context.startActivity(intent)
    }

    override fun onBookLoaded(book: Book) {
        Glide.with(mImgCover).load(book.coverUrl)
                .apply(RequestOptions().centerCrop())
                .into(mImgCover)

        mLayoutLoading.visibility = View.GONE

        // The bookId is known only once the details have loaded, so the store is looked up here.
        // A non-null mOldBook means this book is already stored as a favourite.
        // markBookFavorite toggles based on it.
        mOldBook = mBookDao.findByBookId(book.bookId)
        mReadingHis = mReadingHisDao.findByBookId(book.bookId)

        if (mReadingHis != null) {
            // The chapter list is fetched only for books with reading history, because
            // onAllChaptersLoaded needs chapNum to pick the nearby chapters.
            LoadAllChaptersTask(this).execute(book.bookId)
        }

        // The continue button is enabled only after the details have arrived.
        findViewById<ImageView>(R.id.btnReadCont).isEnabled = true

        mTxtTitle.text = book.title
        mTxtAuthor.text = "Tác giả: ${book.author}"
        mTxtStatus.text = "Tình trạng: ${book.status}"
        mTxtChapCount.text = "Số chương: ${book.chapCount}"
        mTxtCategory.text = "Thể loại: ${book.category}"
        mTxtLastUpdate.text = "Cập nhật: ${book.lastUpdate}"
        mTxtDescription.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(book.description, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(book.description)
        mTxtLastChap.text = book.lastChapTitle
        // Copies the URL into mBook rather than replacing it, so the listeners that captured mBook
        // see the new value.
        mBook?.lastChapUrl = book.lastChapUrl
    }

    /**
     * Toggles favourite state from mOldBook: a stored record is removed, otherwise the book is
     * saved.
     */
    private fun markBookFavorite(book: Book?) {
        if (book == null) {
            return;
        }

        if (mOldBook != null) {
            // Removal goes by the store id saved on mOldBook, not by bookId.
            mBookDao.remove(mOldBook!!.id)
            Toast.makeText(this, R.string.msg_removed_favorite, Toast.LENGTH_SHORT).show()
            mOldBook = null
        } else {
            val id = mBookDao.put(book)
            Toast.makeText(this, R.string.msg_added_favorite, Toast.LENGTH_SHORT).show()
            // The id returned by put is written back into the book so that a second tap can remove
            // that same record.
            book.id = id
            mOldBook = book
        }
    }

    override fun onAllChaptersLoaded(chapters: List<Chapter>) {
        if (mReadingHis == null)
            return

        // Show a few chapters around the one being read: two before, the current one and up to two after
        val list = mutableListOf<Chapter>()

        if (chapters.isNotEmpty()) {
            // i takes the values 2 and 3, and each chapter is inserted at the front. With chapNum
            // = 5, index 3 and then index 2 are added, giving [2, 3]. With chapNum = 1, 1 - 2 < 0
            // ends the loop at once.
            for (i in 2 until 4) {
                if (mReadingHis!!.chapNum - i < 0)
                    break

                list.add(0, chapters[mReadingHis!!.chapNum - i])
            }
        }

        val chapCount = chapters.size
        // When chapNum is larger than the chapter count, this branch is skipped and the list holds
        // only the earlier chapters.
        if (chapCount >= mReadingHis!!.chapNum) {
            if (mReadingHis!!.chapNum > 0) {
                // chapNum is treated as 1-based here. Index chapNum - 1 is the chapter being read,
                // and it is flagged with isReading = 1 for the adapter. With chapNum = 5 that is
                // index 4.
                val cont = chapters[mReadingHis!!.chapNum - 1]
                cont.isReading = 1
                list.add(cont)
            }

            // Adds indices chapNum and chapNum + 1, which are the next two chapters in 1-based
            // terms, stopping at the end of the list. With 10 chapters and chapNum = 5, the list
            // becomes indices 2, 3, 4, 5, 6.
            for (i in 0 until 2) {
                if (mReadingHis!!.chapNum + i >= chapters.size) {
                    break
                }

                list.add(chapters[mReadingHis!!.chapNum + i])
            }

            // The reader stores chapter numbers from 1, so inside this branch the list holds at
            // least the current chapter. That makes last() safe. List entries carry no content,
            // so a trailing chapter is dropped only when its title is blank.
            if (list.last().title.isBlank()) {
                list.removeAt(list.lastIndex)
            }
        }

        mLayoutRecentChap.visibility = View.VISIBLE
        // A fresh adapter and layout manager are attached on each call, and this activity receives
        // the row taps.
        val adapter = ChapterRvAdapter(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val rvRecentChap = findViewById<RecyclerView>(R.id.rvRecentChap)
        rvRecentChap.layoutManager = layoutManager
        rvRecentChap.adapter = adapter
        adapter.refreshData(list)
    }

    override fun onChapterClick(chapter: Chapter) {
        val intent = Intent(this, BookReaderActivity::class.java)
        intent.putExtra(P_BOOK, mBook)
        // Opens the reader at the tapped chapter's URL, together with the book itself.
        intent.putExtra("P_CHAP_URL", chapter.chapUrl)
        startActivity(intent)
    }

    override fun onDestroy() {
        // Both banners are released before the activity is torn down.
        mFbAdView?.destroy()
        mAdView.destroy()
        super.onDestroy()
    }
}
