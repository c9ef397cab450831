package com.dravovio.tangthucac

import android.os.Looper
import android.os.SystemClock
import com.dravovio.tangthucac.application.TtcApplication
import com.dravovio.tangthucac.dao.BookDao
import com.dravovio.tangthucac.dao.ReadingHisDao
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.entity.ReadingHis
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
