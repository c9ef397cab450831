/*
 * Checks the book-detail screen for books opened with only their site URL. It covers the fields
 * filled from the loaded details, the favourite toggle stored through BookDao, the links into the
 * reader, the recent-chapter list built from ReadingHisDao, and the banner shown when the AdMob
 * one fails. start passes the book and waits until the loading layout is gone, because the details
 * arrive on another thread. The passed books carry no bookId, so the ids the tests later look up,
 * such as "1002", can only come from the loaded details.
 */
package com.dravovio.tangthucac

import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.entity.ReadingHis
import com.dravovio.tangthucac.ui.BookDetailActivity
import com.dravovio.tangthucac.ui.BookReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BookDetailActivityTest : AppTest() {

    private fun start(book: Book): BookDetailActivity {
        val intent = Intent(app, BookDetailActivity::class.java).putExtra(BookDetailActivity.P_BOOK, book)
        val activity = Robolectric.buildActivity(BookDetailActivity::class.java, intent).setup().get()
        // The loading layout turning GONE is the only sign that the details have been applied.
        waitUntil("the details") { activity.findViewById<View>(R.id.layoutLoading).visibility == View.GONE }
        return activity
    }

    private fun text(activity: BookDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsDetailsKeepsFavouriteAndOpensTheReader() {
        val activity = start(siteBook("thanh-van-lo").apply { title = "Thanh Vân Lộ" })
        assertEquals("Tác giả: Lạc Hà", text(activity, R.id.txtAuthor))
        assertEquals("Tình trạng: Đang ra", text(activity, R.id.txtStatus))
        assertEquals("Thể loại: Tiên hiệp", text(activity, R.id.txtCategory))
        assertEquals("Số chương: 4", text(activity, R.id.txtChapCount))
        assertEquals("Con đường lên mây xanh của một đệ tử ngoại môn.", text(activity, R.id.txtDescription).trim())
        assertEquals("Chương 4: Manh mối", text(activity, R.id.txtLastChap))
        assertTrue(activity.findViewById<View>(R.id.btnReadCont).isEnabled)

        // The first press stores the book under its loaded id with its title; the second press
        // deletes it again, and each press shows a toast.
        activity.findViewById<View>(R.id.btnMarkFavorite).performClick()
        assertEquals(activity.getString(R.string.msg_added_favorite), ShadowToast.getTextOfLatestToast())
        assertEquals("Thanh Vân Lộ", bookDao.findByBookId("1002")!!.title)
        activity.findViewById<View>(R.id.btnMarkFavorite).performClick()
        assertEquals(activity.getString(R.string.msg_removed_favorite), ShadowToast.getTextOfLatestToast())
        assertNull(bookDao.findByBookId("1002"))

        // The last-chapter row opens the reader at that chapter's URL. "Continue reading" sends
        // the book with no chapter URL, leaving the reader to choose the chapter.
        activity.findViewById<View>(R.id.layoutLastChap).performClick()
        var intent = shadowOf(activity).nextStartedActivity
        assertEquals(BookReaderActivity::class.java.name, intent.component!!.className)
        assertEquals("$SITE/doc-truyen/thanh-van-lo/chuong-4", intent.getStringExtra(BookReaderActivity.P_CHAP_URL))
        activity.findViewById<View>(R.id.btnReadCont).performClick()
        intent = shadowOf(activity).nextStartedActivity
        assertEquals(BookReaderActivity::class.java.name, intent.component!!.className)
        assertEquals("1002", intent.getParcelableExtra<Book>(BookReaderActivity.P_BOOK)!!.bookId)
        assertNull(intent.getStringExtra(BookReaderActivity.P_CHAP_URL))
    }

    @Test
    fun storedFavouriteOpenedFromAListIsRemovedOnTheFirstPress() {
        // The stored copy has id "1002", while the opened copy has none. The first press must
        // still see the book as a favourite and remove it, which leaves the store empty.
        bookDao.put(siteBook("thanh-van-lo", "1002"))
        val activity = start(siteBook("thanh-van-lo"))
        activity.findViewById<View>(R.id.btnMarkFavorite).performClick()
        assertEquals(activity.getString(R.string.msg_removed_favorite), ShadowToast.getTextOfLatestToast())
        assertTrue(bookDao.findAll().isEmpty())
    }

    private fun recentRows(activity: BookDetailActivity): List<TextView> {
        // The section becomes visible only after the history lookup. The second wait then lasts
        // until the last row is bound, so every position has a holder.
        waitUntil("the recent chapters") { activity.findViewById<View>(R.id.layoutRecentChap).visibility == View.VISIBLE }
        val list = activity.findViewById<RecyclerView>(R.id.rvRecentChap)
        val count = list.adapter!!.itemCount
        waitUntil("the chapter rows") { list.findViewHolderForAdapterPosition(count - 1) != null }
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
    }

    /**
     * "Chương 3: …" becomes "3".
     */
    private fun numbers(rows: List<TextView>) = rows.map { it.text.toString().substringAfter("Chương ").substringBefore(":") }

    /**
     * A null typeface counts as not bold.
     */
    private fun bold(rows: List<TextView>) = rows.map { it.typeface?.style == Typeface.BOLD }

    @Test
    fun readingHistoryOfABookOpenedFromAListShowsRecentChaptersWithTheCurrentInBold() {
        // History for a second book is stored as well, so the list for book 1002 must pick only
        // its own entry.
        readingHisDao.put(ReadingHis().apply {
            bookId = "1010"; chapNum = 3; chapUrl = "$SITE/doc-truyen/tinh-te-chien-ham/chuong-3"
        })
        readingHisDao.put(ReadingHis().apply {
            bookId = "1002"; chapNum = 4; chapUrl = "$SITE/doc-truyen/thanh-van-lo/chuong-4"
        })
        val lastChapter = recentRows(start(siteBook("thanh-van-lo")))
        // Chapter 4, the last of four, gives rows 2–4. Chapter 3 of the other book gives rows 1–5.
        // In both cases the current chapter is bold and up to two neighbours sit on each side.
        assertEquals(listOf("2", "3", "4"), numbers(lastChapter))
        assertEquals(listOf(false, false, true), bold(lastChapter))

        val activity = start(siteBook("tinh-te-chien-ham"))
        val rows = recentRows(activity)
        assertEquals((1..5).map { it.toString() }, numbers(rows))
        assertEquals(listOf(false, false, true, false, false), bold(rows))

        // rows[1] is chapter 2, and tapping it opens the reader at that chapter's URL.
        rows[1].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BookReaderActivity::class.java.name, intent.component!!.className)
        assertEquals("$SITE/doc-truyen/tinh-te-chien-ham/chuong-2", intent.getStringExtra(BookReaderActivity.P_CHAP_URL))
    }

    @Test
    fun failedAdMobBannerBringsTheFacebookBannerBelowTheDetailsWithTheCover() {
        val activity = start(siteBook("thanh-van-lo").apply { coverUrl = "$SITE/bia/1002.jpg" })
        // The AdMob view must end up GONE and a Facebook AdView must sit as the first child of
        // layoutFbAd.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)
        val fbAd = activity.findViewById<LinearLayout>(R.id.layoutFbAd)
        assertEquals(View.VISIBLE, fbAd.visibility)
        assertTrue(fbAd.getChildAt(0) is com.facebook.ads.AdView)
        val cover = activity.findViewById<ImageView>(R.id.imgCover)
        waitUntil("the cover") { cover.drawable != null }
        // A visible rect means the loaded cover is still on screen and has not been pushed out of
        // view by the banner.
        assertTrue(cover.getGlobalVisibleRect(Rect()))
    }
}
