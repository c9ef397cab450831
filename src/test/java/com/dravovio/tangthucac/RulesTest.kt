/*
 * Checks how TtvApi reads the pages served under SITE: book lists, book detail, the chapter list,
 * a chapter and search results. It also checks that a Book with its chapters survives a Parcel
 * round trip and that bookDao and readingHisDao look records up by bookId. The api tests compare
 * parsed fields with fixed strings and counts, so these tests and the pages served under SITE must
 * change together.
 */
package com.dravovio.tangthucac

import android.os.Parcel
import com.dravovio.tangthucac.api.TtvApi
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.entity.Chapter
import com.dravovio.tangthucac.entity.ReadingHis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

class RulesTest : AppTest() {
    private val api = TtvApi()

    @Test
    fun listSplitsTheAuthorLineAndShowsTodaysUpdate() {
        val books = api.getBooks(TtvApi.URL_HOT_BOOKS, 1)
        // The expected values below show that a list entry's author line is split into author,
        // category, status and chapter count. A time from today is shown as "Hôm nay, HH:mm:ss",
        // while an entry from yesterday keeps its ISO date and time.
        val today = books.first { it.title == "Thanh Vân Lộ" }
        assertEquals("$SITE/doc-truyen/thanh-van-lo", today.bookUrl)
        assertEquals(listOf("Lạc Hà", "Tiên hiệp", "Đang ra", "4"), listOf(today.author, today.category, today.status, today.chapCount))
        assertEquals("Hôm nay, 09:30:12", today.lastUpdate)
        assertEquals("${LocalDate.now().minusDays(1)} 21:05:44", books.first { it.title == "Đan Đạo Tông Sư" }.lastUpdate)
        // The second page must hold exactly two books, so the page argument has to reach the
        // request.
        assertEquals(2, api.getBooks(TtvApi.URL_HOT_BOOKS, 2).size)
    }

    @Test
    fun missingListGivesAnEmptyList() {
        // Page 3 past the end, a book page instead of a list, an unknown path, page 0, an unknown
        // book id and a search with no match must all give an empty list rather than throw;
        // searchBooks may return null, so the !! asserts that it does not here.
        assertTrue(api.getBooks(TtvApi.URL_HOT_BOOKS, 3).isEmpty())
        assertTrue(api.getBooks("$SITE/doc-truyen/thanh-van-lo", 1).isEmpty())
        assertTrue(api.getBooks("$SITE/khong-co", 1).isEmpty())
        assertTrue(api.getBooks(TtvApi.URL_HOT_BOOKS, 0).isEmpty())
        assertTrue(api.getAllChapter("9999").isEmpty())
        assertTrue(api.searchBooks("không có truyện này")!!.isEmpty())
    }

    @Test
    fun detailKeepsTheChapterCountsDigitsAndDropsMidnight() {
        val book = siteBook("van-gioi-than-chu")
        api.getBookDetail(book)
        assertEquals("1004", book.bookId)
        // The count is kept both as the digit string and as the Int totalChapter.
        assertEquals("5", book.chapCount)
        assertEquals(5, book.totalChapter)
        assertEquals(listOf("Phong Lăng", "Huyền huyễn", "Đã hoàn thành"), listOf(book.author, book.category, book.status))
        assertEquals("$SITE/doc-truyen/van-gioi-than-chu/chuong-5", book.lastChapUrl)
        // Expects the date, then one space, then no time of day, as the test name says a midnight
        // time is dropped.
        assertEquals("${LocalDate.now().minusDays(60)} ", book.lastChapUpdate)
        assertEquals(book.lastChapUpdate, book.lastUpdate)

        // An unknown book must leave fields untouched: bookId stays empty and the preset title
        // survives.
        val missing = siteBook("khong-co").apply { title = "Giữ nguyên" }
        api.getBookDetail(missing)
        assertEquals("", missing.bookId)
        assertEquals("Giữ nguyên", missing.title)
    }

    @Test
    fun chaptersAreNumberedAndReadOrNull() {
        val chapters = api.getAllChapter("1010")
        // Chapters are numbered by position, from 1 upward.
        assertEquals((1..5).toList(), chapters.map { it.chapNum })
        assertEquals("$SITE/doc-truyen/tinh-te-chien-ham/chuong-3", chapters[2].chapUrl)
        val chapter = api.getChapter(chapters[2].chapUrl)!!
        assertEquals(chapters[2].title, chapter.title)
        assertTrue(chapter.content.startsWith("Trong Tinh Tế Chiến Hạm"))
        // A book page URL is not a chapter, so getChapter gives null instead of a Chapter.
        assertNull(api.getChapter("$SITE/doc-truyen/tinh-te-chien-ham"))
    }

    @Test
    fun searchMatchesTitlesAndAuthors() {
        val found = api.searchBooks("vân")!!
        // "vân" must match "Thanh Vân Lộ" by title and the other books through title or author, as
        // the test name says.
        assertEquals(setOf("Kiếm Đạo Độc Tôn", "Thanh Vân Lộ", "Hoang Thiên Đế", "Tinh Tế Chiến Hạm", "Kỷ Nguyên Cơ Giáp"),
                found.map { it.title }.toSet())
        assertTrue(found.all { it.bookUrl.startsWith("$SITE/doc-truyen/") })
    }

    @Test
    fun bookAndChapterSurviveAParcel() {
        val book = Book().apply {
            id = 7; bookUrl = "u"; title = "t"; coverUrl = "c"; defaultCoverUrl = "d"; totalChapter = 3; bookId = "b"
            author = "a"; category = "g"; status = "s"; chapCount = "3"; lastUpdate = "l"; description = "x"
            lastChapTitle = "lt"; lastChapUrl = "lu"; lastChapUpdate = "lp"
            chapters = listOf(Chapter().apply { chapNum = 2; title = "ct"; content = "cc"; chapUrl = "cu"; isReading = 1 })
        }
        val parcel = Parcel.obtain()
        book.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = Book.createFromParcel(parcel)
        // id is not written to the Parcel, so the copy comes back with 0.
        assertEquals(0L, copy.id)
        assertEquals(listOf("u", "t", "c", "d", "b", "a", "g", "s", "3", "l", "x", "lt", "lu", "lp"),
                listOf(copy.bookUrl, copy.title, copy.coverUrl, copy.defaultCoverUrl, copy.bookId, copy.author, copy.category,
                        copy.status, copy.chapCount, copy.lastUpdate, copy.description, copy.lastChapTitle, copy.lastChapUrl,
                        copy.lastChapUpdate))
        assertEquals(3, copy.totalChapter)
        val chapter = copy.chapters.single()
        assertEquals(listOf("2", "ct", "cc", "cu", "1"),
                listOf(chapter.chapNum.toString(), chapter.title, chapter.content, chapter.chapUrl, chapter.isReading.toString()))
    }

    @Test
    fun daosFindByBookId() {
        // put returns the stored id, which remove needs further down.
        val id = bookDao.put(siteBook("a", "1").apply { title = "A" })
        bookDao.put(siteBook("b", "2").apply { title = "B" })
        assertEquals("A", bookDao.findByBookId("1")!!.title)
        assertNull(bookDao.findByBookId("3"))
        bookDao.remove(id)
        assertEquals(listOf("B"), bookDao.findAll().map { it.title })

        assertNull(readingHisDao.findByBookId("1"))
        val his = ReadingHis().apply { bookId = "1"; chapNum = 2; chapUrl = "u2" }
        readingHisDao.put(his)
        // Putting the same object again after changing chapNum must leave findByBookId("1")
        // returning 5, not the earlier 2.
        his.chapNum = 5
        readingHisDao.put(his)
        readingHisDao.put(ReadingHis().apply { bookId = "2"; chapNum = 9 })
        assertEquals(5, readingHisDao.findByBookId("1")!!.chapNum)
        assertEquals(9, readingHisDao.findByBookId("2")!!.chapNum)
    }
}
