package com.dravovio.tangthucac

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dravovio.tangthucac.adapter.BookRvAdapter
import com.dravovio.tangthucac.application.TtcApplication
import com.dravovio.tangthucac.dao.BookDao
import com.dravovio.tangthucac.dao.ReadingHisDao
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.entity.ReadingHis
import com.dravovio.tangthucac.ui.BooksByCategoryActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

const val SITE = "https://truyen.tangthuvien.vn"

/** Runs the main looper, letting frames pass, until the condition holds; the site answers on other threads. */
fun waitUntil(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** The books that the book list with the given id shows. */
fun books(activity: AppCompatActivity, list: Int) =
        (activity.findViewById<RecyclerView>(list).adapter as BookRvAdapter).getBooks()

/** Each of the twelve category tiles under root opens BooksByCategoryActivity with cat_name_NN and cat_link_NN. */
fun assertTilesOpenTheirCategories(activity: Activity, root: View) {
    for (i in 1..12) {
        val n = "%02d".format(i)
        root.findViewById<View>(R.id::class.java.getField("imgCat$n").getInt(null)).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BooksByCategoryActivity::class.java.name, intent.component!!.className)
        assertEquals(string(activity, "cat_name_$n"), intent.getStringExtra(BooksByCategoryActivity.P_CATEGORY_NAME))
        assertEquals(string(activity, "cat_link_$n"), intent.getStringExtra(BooksByCategoryActivity.P_CATEGORY_URL))
    }
}

private fun string(activity: Activity, name: String) = activity.getString(R.string::class.java.getField(name).getInt(null))

/** The app as Android starts it: TtcApplication from the manifest, its store, and the device's clock. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication() as TtcApplication
    val bookDao get() = BookDao(app.boxStore.boxFor(Book::class.java))
    val readingHisDao get() = ReadingHisDao(app.boxStore.boxFor(ReadingHis::class.java))

    @Before
    fun setClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    @After
    fun closeStore() {
        app.boxStore.close()
    }

    fun siteBook(slug: String, bookId: String = "") = Book().apply {
        bookUrl = "$SITE/doc-truyen/$slug"
        this.bookId = bookId
    }
}
