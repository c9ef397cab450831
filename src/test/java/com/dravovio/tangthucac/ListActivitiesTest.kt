/*
 * Covers the two book-list screens and Category2Fragment. The category screen loads a first page
 * from the URL it is given and appends the next page when scrolled to its end. The search screen
 * runs on the keywords it receives and again on each editor search. With empty keywords it must
 * start no search at all. Lists are read through books(), which is the adapter's data, while
 * clicks go through bound rows, which therefore need a scroll or wait first.
 */
package com.dravovio.tangthucac

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.dravovio.tangthucac.api.TtvApi
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.ui.BookDetailActivity
import com.dravovio.tangthucac.ui.BooksByCategoryActivity
import com.dravovio.tangthucac.ui.Category2Fragment
import com.dravovio.tangthucac.ui.SearchBookActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ListActivitiesTest : AppTest() {

    @Test
    fun categoryListPagesOnAndOpensABook() {
        val intent = Intent(app, BooksByCategoryActivity::class.java)
                .putExtra(BooksByCategoryActivity.P_CATEGORY_NAME, "Xem nhiều")
                .putExtra(BooksByCategoryActivity.P_CATEGORY_URL, TtvApi.URL_HOT_BOOKS)
        // The action bar shows the category name passed in, before anything is loaded.
        val activity = Robolectric.buildActivity(BooksByCategoryActivity::class.java, intent).setup().get()
        assertEquals("Xem nhiều", activity.supportActionBar!!.title)
        waitUntil("the first page") { activity.findViewById<View>(R.id.layoutLoading).visibility == View.GONE }
        assertEquals(12, books(activity, R.id.rvBookByCategory).size)

        val list = activity.findViewById<RecyclerView>(R.id.rvBookByCategory)
        // Scrolling to row 11, the last of the first twelve, must fetch the next page. Its two
        // books are appended after the first twelve, and the progress bar is hidden again
        // afterwards.
        list.smoothScrollToPosition(11)
        waitUntil("the next page") { books(activity, R.id.rvBookByCategory).size > 12 }
        assertEquals(listOf("Tiêu Dao Mộng Lộ", "Yêu Thần Ký"), books(activity, R.id.rvBookByCategory).drop(12).map { it.title })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.moreProgressBar).visibility)

        // The first row's holder exists only once the list is scrolled back and laid out, so the
        // test waits for it before clicking.
        list.scrollToPosition(0)
        waitUntil("the first row") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, next.component!!.className)
        assertEquals("Kiếm Đạo Độc Tôn", next.getParcelableExtra<Book>(BookDetailActivity.P_BOOK)!!.title)
    }

    @Test
    fun searchShowsMatchesAndSearchesAgain() {
        val intent = Intent(app, SearchBookActivity::class.java).putExtra(SearchBookActivity.P_KEYWORDS, "thiết vân")
        val activity = Robolectric.buildActivity(SearchBookActivity::class.java, intent).setup().get()
        assertEquals("Tìm kiếm truyện", activity.supportActionBar!!.title)
        val loading = activity.findViewById<View>(R.id.layoutLoading)
        waitUntil("the results") { loading.visibility == View.GONE }
        // The result count text follows the number of books found, which is two here and one after
        // the second search.
        assertEquals(listOf("Tinh Tế Chiến Hạm", "Kỷ Nguyên Cơ Giáp"), books(activity, R.id.rvResult).map { it.title })
        assertEquals("Tìm thấy 2 kết quả", activity.findViewById<TextView>(R.id.txtResult).text.toString())

        val search = activity.findViewById<EditText>(R.id.txtSearch)
        search.setText("Hoang")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The loading layout is shown as soon as the search action fires, before the answer
        // arrives.
        assertEquals(View.VISIBLE, loading.visibility)
        waitUntil("the second results") { loading.visibility == View.GONE }
        assertEquals(listOf("Hoang Thiên Đế"), books(activity, R.id.rvResult).map { it.title })
        assertEquals("Tìm thấy 1 kết quả", activity.findViewById<TextView>(R.id.txtResult).text.toString())
    }

    @Test
    fun emptyKeywordsStartNoSearch() {
        val intent = Intent(app, SearchBookActivity::class.java).putExtra(SearchBookActivity.P_KEYWORDS, "")
        val activity = Robolectric.buildActivity(SearchBookActivity::class.java, intent).setup().get()
        // With empty keywords, nothing loads and both the search box and the result text stay
        // empty.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutLoading).visibility)
        assertEquals("", activity.findViewById<TextView>(R.id.txtSearch).text.toString())
        assertEquals("", activity.findViewById<TextView>(R.id.txtResult).text.toString())
    }

    @Test
    fun category2TilesMatchTheCategoryTiles() {
        // The fragment is hosted in a bare AppCompatActivity. commitNow adds it at once, so its
        // tiles can be found straight away.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, Category2Fragment()).commitNow()
        assertTilesOpenTheirCategories(activity, activity.findViewById(android.R.id.content))
    }
}
