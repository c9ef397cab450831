// The start command's harness (not a test): Robolectric plays Android here. It starts the stand-in
// site, then the app as Android would, TtcApplication from the manifest and then MainActivity, lets
// the three home lists load and prints what each shows. Run: mvn test-compile exec:exec@start
package com.dravovio.tangthucac.host

import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.adapter.BookRvAdapter
import com.dravovio.tangthucac.ui.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import site.StorySite
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun run() {
        // The device's clock: Robolectric's own starts far in the past.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val loading = activity.findViewById<View>(R.id.layoutLoading)
        val deadline = System.currentTimeMillis() + 30000
        while (loading.visibility == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        for ((label, list) in listOf(R.string.lbl_hot_books to R.id.rvHotBook,
                R.string.lbl_recommend_books to R.id.rvRecommendBook, R.string.lbl_done_books to R.id.rvDoneBook)) {
            println(activity.getString(label))
            val books = (activity.findViewById<RecyclerView>(list).adapter as BookRvAdapter).getBooks()
            books.forEach { println("  ${it.title} | ${it.author} | ${it.status} | ${it.chapCount} chương | ${it.lastUpdate}") }
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            StorySite.start()
            val result = JUnitCore.runClasses(AppHost::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
