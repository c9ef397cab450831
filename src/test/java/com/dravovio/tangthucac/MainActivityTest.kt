/*
 * Tests the main screen. Its home tab shows three book lists (hot, recommended and finished), and
 * "more" labels open the full lists. Bottom navigation switches among the home, category and
 * favourite fragments, which all stay in the fragment manager and are hidden or shown. The checks
 * cover recreation, the category tiles, the search box, and the favourites tab refreshing its
 * stored books. start builds the activity and waits until the home loading layout is gone.
 * fragment picks a fragment by class and throws if none is attached, which would mean a tab was
 * never added.
 */
package com.dravovio.tangthucac

import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dravovio.tangthucac.adapter.BookRvAdapter
import com.dravovio.tangthucac.api.TtvApi
import com.dravovio.tangthucac.ui.BookDetailActivity
import com.dravovio.tangthucac.ui.BooksByCategoryActivity
import com.dravovio.tangthucac.ui.CategoryFragment
import com.dravovio.tangthucac.ui.FavoriteFragment
import com.dravovio.tangthucac.ui.HomeFragment
import com.dravovio.tangthucac.ui.MainActivity
import com.dravovio.tangthucac.ui.SearchBookActivity
import com.dravovio.tangthucac.entity.Book
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitHomeLists(activity)
        return activity
    }

    private fun waitHomeLists(activity: MainActivity) =
            waitUntil("the home lists") { activity.findViewById<View>(R.id.layoutLoading).visibility == View.GONE }

    private fun fragment(activity: MainActivity, type: Class<*>) =
            activity.supportFragmentManager.fragments.first { type.isInstance(it) }

    @Test
    fun homeShowsTheThreeListsAndRefreshesThem() {
        val activity = start()
        val hot = books(activity, R.id.rvHotBook)
        // The expected counts are 10 hot, 10 recommended and 6 finished books, and every finished
        // book has the finished status.
        assertEquals(10, hot.size)
        assertEquals("Kiếm Đạo Độc Tôn", hot[0].title)
        assertEquals(10, books(activity, R.id.rvRecommendBook).size)
        assertEquals("Ông Chủ Quán Ăn", books(activity, R.id.rvRecommendBook)[0].title)
        val done = books(activity, R.id.rvDoneBook)
        assertEquals(6, done.size)
        assertTrue(done.all { it.status == "Đã hoàn thành" })

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshHome)
        (activity.findViewById<RecyclerView>(R.id.rvHotBook).adapter as BookRvAdapter).refreshData(emptyList())
        // The refreshing flag is set as a swipe would set it, and onRefresh is called directly
        // instead of through a gesture. The wait lasts until the fragment clears the flag and the
        // hot list is refilled.
        swipe.isRefreshing = true
        (fragment(activity, HomeFragment::class.java) as HomeFragment).onRefresh()
        waitUntil("the refresh") { !swipe.isRefreshing && books(activity, R.id.rvHotBook).isNotEmpty() }
        assertEquals(10, books(activity, R.id.rvHotBook).size)
    }

    @Test
    fun moreLabelsOpenTheirLists() {
        val activity = start()
        // Each triple holds a label id, the title string expected as the category name, and the
        // TtvApi URL expected for it.
        for ((label, name, url) in listOf(
                Triple(R.id.lblMoreHot, R.string.lbl_hot_books, TtvApi.URL_HOT_BOOKS),
                Triple(R.id.lblMoreRecommend, R.string.lbl_recommend_books, TtvApi.URL_RECOMMEND_BOOKS),
                Triple(R.id.lblMoreDone, R.string.lbl_done_books, TtvApi.URL_DONE_BOOKS))) {
            activity.findViewById<View>(label).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(BooksByCategoryActivity::class.java.name, intent.component!!.className)
            assertEquals(activity.getString(name), intent.getStringExtra(BooksByCategoryActivity.P_CATEGORY_NAME))
            assertEquals(url, intent.getStringExtra(BooksByCategoryActivity.P_CATEGORY_URL))
        }
    }

    @Test
    fun bottomNavigationSwitchesTabs() {
        val activity = start()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        val home = fragment(activity, HomeFragment::class.java)
        val category = fragment(activity, CategoryFragment::class.java)
        val favorite = fragment(activity, FavoriteFragment::class.java)

        // Switching tabs goes through a fragment transaction, so the test waits for visibility.
        // The other two must then be hidden, not removed, since the same instances are checked
        // each time.
        navigation.selectedItemId = R.id.navigation_category
        waitUntil("the category tab") { category.isVisible }
        assertTrue(home.isHidden && favorite.isHidden)
        navigation.selectedItemId = R.id.navigation_favorite
        waitUntil("the favourite tab") { favorite.isVisible }
        assertTrue(home.isHidden && category.isHidden)
        navigation.selectedItemId = R.id.navigation_home
        waitUntil("the home tab") { home.isVisible }
        assertTrue(category.isHidden && favorite.isHidden)
    }

    @Test
    fun recreatedScreenLoadsTheHomeListsAndSwitchesFromTheTabItShowed() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitHomeLists(controller.get())
        controller.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_category
        // The screen is recreated while the category tab is shown. Afterwards it must reload the
        // home lists, and switching to favourites must hide the restored category fragment.
        val activity = controller.recreate().get()
        waitHomeLists(activity)
        assertEquals(10, books(activity, R.id.rvHotBook).size)
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_favorite
        waitUntil("the favourite tab") { fragment(activity, FavoriteFragment::class.java).isVisible }
        assertTrue(fragment(activity, CategoryFragment::class.java).isHidden)
    }

    @Test
    fun categoryTilesOpenTheirCategories() {
        val activity = start()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_category
        // The tiles are looked up in the category fragment's own view, after its tab is selected.
        assertTilesOpenTheirCategories(activity, fragment(activity, CategoryFragment::class.java).view!!)
    }

    @Test
    fun searchBoxOpensTheResults() {
        val activity = start()
        val search = activity.findViewById<EditText>(R.id.txtSearch)
        search.setText("Mặc Vân")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // An editor search on the home screen starts SearchBookActivity with the typed keywords.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SearchBookActivity::class.java.name, intent.component!!.className)
        assertEquals("Mặc Vân", intent.getStringExtra(SearchBookActivity.P_KEYWORDS))
    }

    @Test
    fun favouritesListStoredBooksAndRefreshUnfinishedOnes() {
        // Both books are stored with a chapter count of "1". Only the unfinished one is expected
        // to be updated from the site, to "4", while the finished one keeps "1".
        bookDao.put(siteBook("thanh-van-lo", "1002").apply { title = "Thanh Vân Lộ"; chapCount = "1" })
        bookDao.put(siteBook("kiem-dao-doc-ton", "1001").apply {
            title = "Kiếm Đạo Độc Tôn"; status = "Đã hoàn thành"; chapCount = "1"
        })
        val activity = start()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_favorite
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshFavorite)
        // Opening the tab starts a refresh of its own. The test waits for it to end before pulling
        // again, so the second wait sees the pulled refresh.
        waitUntil("the first refresh") { !swipe.isRefreshing }
        swipe.isRefreshing = true
        (fragment(activity, FavoriteFragment::class.java) as FavoriteFragment).onRefresh()
        waitUntil("the pulled refresh") { !swipe.isRefreshing }
        val favorites = books(activity, R.id.rvFavorite)
        // The list keeps the order in which the books were stored.
        assertEquals(listOf("Thanh Vân Lộ", "Kiếm Đạo Độc Tôn"), favorites.map { it.title })
        assertEquals("4", favorites[0].chapCount)
        assertEquals("1", favorites[1].chapCount)

        val list = activity.findViewById<RecyclerView>(R.id.rvFavorite)
        // Row 1 is the finished book, and tapping it opens its details by id "1001". The tap must
        // not start another refresh.
        waitUntil("the favourite rows") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("1001", intent.getParcelableExtra<Book>(BookDetailActivity.P_BOOK)!!.bookId)
        assertFalse(swipe.isRefreshing)
    }
}
