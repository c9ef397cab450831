/*
 * Exercises the reader for book "1010", whose chapter list has five entries. It checks which
 * chapter opens, moving by one, the reading history written on each move, the round trip through
 * the chapter list, page options kept in shared preferences, and the bars shown and hidden by a
 * tap. start takes an optional chapter URL. waitChapter polls until loading is gone and the title
 * starts with "Chương n:". openOptions waits for chapter one, advances the main looper two
 * seconds, taps the page to bring back the bars and then taps the option button. Option changes
 * are checked both on screen and in the preference keys, and a fresh activity must read them back.
 */
package com.dravovio.tangthucac

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.dravovio.tangthucac.adapter.BookPagerAdapter
import com.dravovio.tangthucac.entity.Chapter
import com.dravovio.tangthucac.entity.ReadingHis
import com.dravovio.tangthucac.ui.BookChaptersActivity
import com.dravovio.tangthucac.ui.BookReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class BookReaderActivityTest : AppTest() {
    /**
     * The bookId is set so that history lookups by "1010" match what the reader stores.
     */
    private val book = siteBook("tinh-te-chien-ham", "1010").apply { title = "Tinh Tế Chiến Hạm" }
    /**
     * Opens the same preferences file the reader writes to, so its keys can be read directly.
     */
    private val prefs get() = app.getSharedPreferences("TTC_SHARED_PREFS", Context.MODE_PRIVATE)

    private fun openOptions(activity: BookReaderActivity) {
        waitChapter(activity, 1)
        // After two seconds the bottom bar is hidden, as tapOnThePageShowsAndHidesTheBars checks,
        // so the tap that follows brings the bars back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        click(activity, R.id.txtContent)
        click(activity, R.id.imgOption)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(chapUrl: String? = null): BookReaderActivity {
        val intent = Intent(app, BookReaderActivity::class.java).putExtra(BookReaderActivity.P_BOOK, book)
        if (chapUrl != null) intent.putExtra(BookReaderActivity.P_CHAP_URL, chapUrl)
        return Robolectric.buildActivity(BookReaderActivity::class.java, intent).setup().get()
    }

    private fun waitChapter(activity: BookReaderActivity, number: Int) = waitUntil("chapter $number") {
        // The title view is looked up as nullable and safe-called, so a page not yet built counts
        // as not ready instead of throwing.
        activity.findViewById<View>(R.id.layoutLoading).visibility == View.GONE &&
                activity.findViewById<TextView?>(R.id.txtChapterTitle)?.text?.startsWith("Chương $number:") == true
    }

    private fun chapterUrl(number: Int) = "$SITE/doc-truyen/tinh-te-chien-ham/chuong-$number"

    private fun click(activity: BookReaderActivity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun opensChapterOneStoresHistoryAndMovesByOne() {
        val activity = start()
        waitChapter(activity, 1)
        // The content must start with "Trong", run without a '<' up to a period, then have a blank
        // line before "Câu". This requires tags to be gone and paragraphs to be split by an empty
        // line.
        assertTrue(activity.findViewById<TextView>(R.id.txtContent).text.contains(Regex("^Trong [^<]+\\.\n\nCâu")))
        assertEquals(chapterUrl(1), readingHisDao.findByBookId("1010")!!.chapUrl)
        // Going back from chapter one loads nothing and only shows the first-chapter toast.
        click(activity, R.id.txtPrevChapter)
        assertEquals(activity.getString(R.string.msg_reach_first_chapter), ShadowToast.getTextOfLatestToast())
        for (number in 2..5) {
            click(activity, R.id.txtNextChapter)
            waitChapter(activity, number)
        }
        assertEquals(5, readingHisDao.findByBookId("1010")!!.chapNum)
        click(activity, R.id.txtNextChapter)
        // Chapter 5 is the last, so going forward only shows a toast. Going back then loads
        // chapter 4 and rewrites the history.
        assertEquals(activity.getString(R.string.msg_reach_last_chapter), ShadowToast.getTextOfLatestToast())
        click(activity, R.id.txtPrevChapter)
        waitChapter(activity, 4)
        val his = readingHisDao.findByBookId("1010")!!
        assertEquals(4, his.chapNum)
        assertEquals(chapterUrl(4), his.chapUrl)
    }

    @Test
    fun opensTheAskedChapterElseTheHistory() {
        // With no URL in the intent, the stored chapter 2 is opened. An explicit URL wins over the
        // history and replaces it with chapter 4.
        readingHisDao.put(ReadingHis().apply { bookId = "1010"; chapNum = 2; chapUrl = chapterUrl(2) })
        waitChapter(start(), 2)
        waitChapter(start(chapterUrl(4)), 4)
        assertEquals(4, readingHisDao.findByBookId("1010")!!.chapNum)
    }

    @Test
    fun chapterListPickOpensThatChapter() {
        val activity = start()
        waitChapter(activity, 1)
        click(activity, R.id.txtAllChapter)
        // The reader starts the chapter list for a result. receiveResult feeds back the pick as
        // BookChaptersActivity would, and chapters[2] is expected to load chapter 3.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BookChaptersActivity::class.java.name, request.intent.component!!.className)
        val chapters = request.intent.getParcelableArrayListExtra<Chapter>(BookChaptersActivity.P_ALL_CHAPTER)!!
        assertEquals(5, chapters.size)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra(BookChaptersActivity.P_CHAPTER, chapters[2]))
        waitChapter(activity, 3)
    }

    @Test
    fun optionsChangeThePageAndAreKept() {
        val activity = start()
        openOptions(activity)
        val brown = activity.resources.getColor(R.color.color_page_brown)
        activity.findViewById<Spinner>(R.id.spinColor).setSelection(2)
        // The choice is stored as the spinner index, with 2 meaning brown. The wait lets the
        // posted selection callback run before the colours are checked.
        waitUntil("the brown page") { prefs.getInt("PREF_TEXT_COLOR", 0) == 2 }
        assertEquals(brown, (activity.findViewById<View>(R.id.layoutParent).background as ColorDrawable).color)
        assertEquals(activity.resources.getColor(R.color.color_text_brown),
                activity.findViewById<TextView>(R.id.txtContent).currentTextColor)

        val defaultFont = activity.findViewById<TextView>(R.id.txtContent).typeface
        activity.findViewById<Spinner>(R.id.spinFont).setSelection(1)
        waitUntil("the font") { prefs.getInt("PREF_TEXT_FONT", 0) == 1 }
        assertNotEquals(defaultFont, activity.findViewById<TextView>(R.id.txtContent).typeface)

        click(activity, R.id.btnFontInc)
        // One press gives 17, and a later press takes 10 to 11, so each step is 1 from a starting
        // size of 16.
        assertEquals(17f, prefs.getFloat("PREF_TEXT_SIZE", 0f))
        repeat(20) { click(activity, R.id.btnFontInc) }
        // 17 + 20 would reach 37 but stops at 32. 32 − 30 would reach 2 but stops at 10.
        assertEquals(32f, prefs.getFloat("PREF_TEXT_SIZE", 0f))
        repeat(30) { click(activity, R.id.btnFontDec) }
        assertEquals(10f, prefs.getFloat("PREF_TEXT_SIZE", 0f))

        // A second activity must take its colour, background and size of 10 from the stored
        // preferences.
        val again = start()
        openOptions(again)
        assertEquals(2, again.findViewById<Spinner>(R.id.spinColor).selectedItemPosition)
        assertEquals(brown, (again.findViewById<View>(R.id.layoutBottom).background as ColorDrawable).color)
        assertEquals(10f, again.findViewById<TextView>(R.id.txtContent).textSize)

        val pager = again.findViewById<ViewPager>(R.id.viewPager)
        (pager.adapter as BookPagerAdapter).appendChapter(Chapter().apply { title = "Chương 2: Hai"; content = "Hai" })
        shadowOf(Looper.getMainLooper()).idle()
        click(again, R.id.btnFontInc)
        // One press must resize every page the pager holds, taking both from 10 to 11.
        assertEquals(listOf(11f, 11f), (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.txtContent).textSize })
    }

    @Test
    fun tapsBeforeTheChapterListAreDroppedAndNextAfterAnUnmatchedChapterOpensOne() {
        // AsyncTask work is held in this executor until runAll. The taps that follow therefore
        // happen before any chapter list exists.
        val tasks = PausedExecutorService()
        ShadowPausedAsyncTask.overrideExecutor(tasks)
        // Chapter 99 is not among the book's five chapters.
        val activity = start(chapterUrl(99))
        // Both taps come before the list has loaded. They must be dropped, so no chapter-list
        // screen is started and no move is queued for later.
        click(activity, R.id.txtNextChapter)
        click(activity, R.id.txtAllChapter)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // Runs the held loads and then delivers their results on the main thread.
        tasks.runAll()
        shadowOf(Looper.getMainLooper()).idle()
        // When the open chapter matches no entry, "next" must open chapter 1. Its load is held
        // too, so it needs a second runAll.
        click(activity, R.id.txtNextChapter)
        tasks.runAll()
        waitChapter(activity, 1)
    }

    @Test
    fun tapOnThePageShowsAndHidesTheBars() {
        val activity = start()
        waitChapter(activity, 1)
        // Two seconds after the chapter appears, the bars are hidden. A tap shows them with the
        // action bar, and a second tap hides them along with the option panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val bottom = activity.findViewById<View>(R.id.layoutBottom)
        assertEquals(View.GONE, bottom.visibility)
        click(activity, R.id.txtContent)
        assertEquals(View.VISIBLE, bottom.visibility)
        assertEquals(true, activity.supportActionBar!!.isShowing)
        click(activity, R.id.imgOption)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutOption).visibility)
        click(activity, R.id.txtContent)
        assertEquals(View.GONE, bottom.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutOption).visibility)
        assertEquals(false, activity.supportActionBar!!.isShowing)
    }
}
