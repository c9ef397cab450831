/*
 * Drives the chapter-list screen with twelve chapters built in the test and passed through the
 * intent, checking its title, its search filter, its reverse button and the result it returns.
 * start builds the intent and brings the activity up; titles lays the list out and reads the text
 * of every bound row. The picked chapter comes back only through the activity's result, which
 * Robolectric's shadow records, so the test reads it there after the activity finishes.
 */
package com.dravovio.tangthucac

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.dravovio.tangthucac.entity.Chapter
import com.dravovio.tangthucac.ui.BookChaptersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class BookChaptersActivityTest : AppTest() {

    private fun start(): BookChaptersActivity {
        // The list is wrapped in an ArrayList because putParcelableArrayListExtra takes one.
        val chapters = ArrayList((1..12).map { n ->
            Chapter().apply { chapNum = n; title = "Chương $n: Tên $n"; chapUrl = "$SITE/doc-truyen/sach/chuong-$n" }
        })
        val intent = Intent(app, BookChaptersActivity::class.java)
                .putExtra(BookChaptersActivity.P_BOOK, siteBook("sach"))
                .putParcelableArrayListExtra(BookChaptersActivity.P_ALL_CHAPTER, chapters)
        return Robolectric.buildActivity(BookChaptersActivity::class.java, intent).setup().get()
    }

    private fun titles(activity: BookChaptersActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rvChapter)
        // Robolectric does no layout pass on its own. Measuring and laying out 4000 px tall gives
        // room for all twelve rows, so findViewHolderForAdapterPosition is non-null for every
        // position.
        list.measure(0, 0)
        list.layout(0, 0, 480, 4000)
        return (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString()
        }
    }

    @Test
    fun listsFiltersReversesAndReturnsThePick() {
        val activity = start()
        assertEquals("Mục lục", activity.supportActionBar!!.title)
        assertEquals(12, titles(activity).size)
        val search = activity.findViewById<EditText>(R.id.txtSearch)
        // "Tên 1" is a substring of titles 1, 10, 11 and 12 only, which gives the four expected
        // rows.
        search.setText("Tên 1")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("Chương 1: Tên 1", "Chương 10: Tên 10", "Chương 11: Tên 11", "Chương 12: Tên 12"), titles(activity))

        // After the fab the list holds all twelve chapters, 12 down to 1, so the filter does not
        // survive the reversal.
        activity.findViewById<View>(R.id.fab).performClick()
        assertEquals((12 downTo 1).map { "Chương $it: Tên $it" }, titles(activity))

        val list = activity.findViewById<RecyclerView>(R.id.rvChapter)
        // Position 3 of the reversed list 12, 11, 10, 9 is chapter 9.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The chapter must travel in the result intent as a parcelable, with no file descriptors
        // attached.
        assertFalse(shadowOf(activity).resultIntent.hasFileDescriptors())
        val picked = shadowOf(activity).resultIntent.getParcelableExtra<Chapter>(BookChaptersActivity.P_CHAPTER)!!
        assertEquals(9, picked.chapNum)
        assertEquals("$SITE/doc-truyen/sach/chuong-9", picked.chapUrl)
    }

    @Test
    fun backCancels() {
        val activity = start()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
