/*
 * Scrapes a web novel site's HTML with Jsoup and turns it into Book and Chapter entities. getBooks
 * and searchBooks fetch list pages and map each li item to a Book, with bookUrl set. getBookDetail
 * then loads that url and fills the same Book in place, including bookId. getAllChapter needs that
 * bookId to fetch the chapter list, and getChapter loads one chapter body. Each request blocks for
 * up to 15 seconds, and errors are caught and turned into an empty list, a null or a partly filled
 * Book.
 */
package com.dravovio.tangthucac.api

import android.annotation.SuppressLint
import android.text.format.DateUtils

import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.entity.Chapter

import java.net.URLEncoder
import java.text.SimpleDateFormat

import org.jsoup.Jsoup
import org.jsoup.nodes.Element

@Suppress("MemberVisibilityCanBePrivate")
class TtvApi {
    /**
     * One instance is shared by every divInfoToBook call. The pattern is 19 characters long, which
     * is why the time part is later cut with substring(10, 19).
     */
    @SuppressLint("SimpleDateFormat")
    private val mTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * The url must already hold a query string, because later pages append "&page=N". For page 3
     * of URL_HOT_BOOKS the request ends in "time=m&page=3", while page 1 uses the url unchanged. A
     * blank url or a page of 0 or less returns an empty list without any request.
     */
    fun getBooks(url: String, page: Int): List<Book> {
        return try {
            if (url.isNotBlank() && url.isNotEmpty() && page > 0) {
                val doc = Jsoup.connect(
                    if (page > 1) {
                        "$url&page=$page"
                    } else {
                        url
                    }
                ).timeout(15000).get()
                // Only the first ul inside the rank-view-list element is read. If either is
                // absent, the result is an empty list.
                val books = doc.getElementById("rank-view-list")?.getElementsByTag("ul")?.first()
                    ?.getElementsByTag("li") ?: return emptyList()
                val list = ArrayList<Book>()
                // Items that fail to parse are dropped, so the result can be shorter than the
                // page's li count.
                for (div in books) {
                    val book = divInfoToBook(div)
                    if (book != null) {
                        list.add(book)
                    }
                }
                list.toList()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Returns null when the cover link or image is missing. Text fields that cannot be found
     * default to empty strings.
     */
    private fun divInfoToBook(liBook: Element): Book? {
        var imgUrl: String? = null
        var defaultImgUrl: String? = null
        var bookUrl: String? = null
        var title: String? = null
        var author = ""
        var category = ""
        var status = ""
        var chapCount = ""
        var update = ""
        try {
            val img = liBook.getElementsByAttributeValue("class", "book-img-box")
                ?.first()
                ?.getElementsByTag("a")
                ?.first()
            // Jsoup attr returns an empty string for a missing attribute, so these values are null
            // only when the element itself is absent.
            bookUrl = img?.attr("href")
            val coverImg = img?.getElementsByTag("img")
            imgUrl = coverImg?.attr("src")
            defaultImgUrl = coverImg?.attr("onerror")
            title = coverImg?.attr("alt")
            if (bookUrl == null || title == null) {
                return null
            }
            val info = liBook.getElementsByAttributeValue("class", "author")
                ?.first()
                ?.text() ?: ""
            // The author line is read as author, category, status and chapter count, in that
            // order. For "A | B | C | 120 chương", chapCount becomes "120". Parts that are missing
            // stay empty.
            val authorInfo = info.split("|")
            if (authorInfo.isNotEmpty()) {
                author = authorInfo[0].trim()
            }
            if (authorInfo.size > 1) {
                category = authorInfo[1].trim()
            }
            if (authorInfo.size > 2) {
                status = authorInfo[2].trim()
            }
            if (authorInfo.size > 3) {
                chapCount = authorInfo[3].replace("chương", "").trim()
            }
            update =
                liBook.getElementsByAttributeValue("class", "update")?.first()?.text() ?: ""
            // After the prefix is removed, the text is parsed as a timestamp. If parsing fails,
            // update keeps the raw text.
            update = update.replace("Cập nhật: ", "")
            try {
                val timestamp = mTimeFormat.parse(update)
                if (DateUtils.isToday(timestamp.time)) {
                    // For "2000-01-01 08:30:00" dated today, substring(10, 19) is " 08:30:00",
                    // which gives "Hôm nay, 08:30:00".
                    update = "Hôm nay," + update.substring(10, 19)
                }
            } catch (e: Exception) {

            }
        } catch (e: Exception) {
            return null
        }

        return try {
            val book = Book()
            book.bookUrl = bookUrl
            book.title = title
            book.coverUrl = imgUrl
            book.defaultCoverUrl = defaultImgUrl
            book.author = author
            book.category = category
            book.status = status
            book.chapCount = chapCount
            book.lastUpdate = update
            book
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Needs book.bookUrl from a list parser. Fields are assigned in order, so an exception leaves
     * earlier fields updated and later ones untouched.
     */
    fun getBookDetail(book: Book) {
        try {
            val doc = Jsoup.connect(book.bookUrl)
                .timeout(15000)

                .get()
            doc.outputSettings().prettyPrint(false)
            // The content of the meta tag named book_detail becomes bookId, which getAllChapter
            // puts into its URL.
            book.bookId = doc.getElementsByAttributeValue("name", "book_detail")?.first()
                ?.attr("content") ?: ""
            parseTotalChapterIntoBook(doc, book)
            book.description =
                doc.getElementsByAttributeValue("class", "book-intro")?.first()?.html() ?: ""
            var lastChapter = ""
            var lastChapterUrl = ""
            var lastChapterUpdate = ""
            @Suppress("LoopWithTooManyJumpStatements")
            for (chapInfo in doc.getElementsByAttributeValue("class", "detail")) {
                val chap =
                    chapInfo.getElementsByAttributeValue("class", "cf")?.first() ?: continue
                val chapName = chap.getElementsByTag("a")?.first()
                val chapUpdate = chap.getElementsByTag("em")?.first()
                lastChapter = chapName?.attr("title") ?: ""
                lastChapterUrl = chapName?.attr("href") ?: ""
                lastChapterUpdate = chapUpdate?.text()?.replace("00:00:00", "") ?: ""
                break
            }
            book.lastChapTitle = lastChapter
            book.lastChapUrl = lastChapterUrl
            book.lastChapUpdate = lastChapterUpdate
            // This overwrites the lastUpdate text that divInfoToBook produced with the newest
            // chapter's date.
            book.lastUpdate = lastChapterUpdate

            // The class is matched exactly, including its trailing space.
            val info = doc.getElementsByAttributeValue("class", "book-info ")?.first()
            val tag = info?.getElementsByAttributeValue("class", "tag")?.first()
            val tagAs = tag?.getElementsByTag("a")
            // get throws if the tag has fewer than two links. The outer catch then keeps the
            // earlier author, category, status and chapCount.
            val authorTag = tagAs?.get(0)
            val genreTag = tagAs?.get(1)
            val author = authorTag?.text() ?: ""
            val category = genreTag?.text() ?: ""
            val status = tag?.getElementsByTag("span")?.first()?.text() ?: ""
            book.author = author
            book.status = status
            book.category = category
            // Keeps only digits as text, so "1,234" becomes "1234". parseTotalChapterIntoBook
            // stores the same digits as an Int.
            val totalChapter =
                (doc.getElementById("j-bookCatalogPage")?.text() ?: "")
                    .toCharArray()
                    .filter { it.isDigit() }
                    .joinToString(separator = "")
            book.chapCount = totalChapter
        } catch (_: Exception) {
        }
    }

    /**
     * Digits from j-bookCatalogPage are joined and parsed into totalChapter. If there are no
     * digits, or the number is too large for an Int, the old value stays.
     */
    private fun parseTotalChapterIntoBook(div: Element, book: Book) {
        try {
            // chapterDiv: total chapter.
            val chapterDiv = div.getElementById("j-bookCatalogPage")
            if (chapterDiv != null) {
                val total = chapterDiv.text()
                    .toCharArray()
                    .filter { it.isDigit() }
                    .joinToString(separator = "")
                if (total.isNotEmpty()) {
                    book.totalChapter = total.toInt()
                }
            }
        } catch (_: Exception) {
        }
    }


    /**
     * The title comes from the "more-chap btn hidden" element, and the content is the inner HTML
     * of the first visible box-chap div. Returns null when chapter-c-content is missing or the
     * request fails. Content is empty when no such div is found.
     */
    fun getChapter(url: String): Chapter? {
        try {
            val doc = Jsoup.connect(url)
                .timeout(15000)

                .get()
            doc.outputSettings().prettyPrint(false)
            val chapContent =
                doc.getElementsByAttributeValue("class", "chapter-c-content")?.first()
            val title =
                chapContent?.getElementsByAttributeValue("class", "more-chap btn hidden")
                    ?.first()
                    ?.text()
            var content = ""
            // Descendant divs are checked in document order, so the first match wins.
            val chapterDivs = chapContent?.getElementsByTag("div") ?: return null
            for (div in chapterDivs) {
                val chapterClassName = div.attr("class")
                if (chapterClassName.startsWith("box-chap box-chap-")
                    && !chapterClassName.contains("hidden")
                ) {
                    content = div.html()
                    break
                }
            }
            // Finally, create new chapter with values from div tag.
            val chapter = Chapter()
            chapter.title = title ?: ""
            chapter.content = content
            return chapter
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * URL_CHAPTERS asks for every chapter on one page. Numbers are assigned after skipped items
     * are removed, so the third kept chapter gets chapNum 3 and there are no gaps.
     */
    fun getAllChapter(bookId: String): List<Chapter> {
        try {
            val doc = Jsoup.connect(String.format(URL_CHAPTERS, bookId))
                .timeout(15000)

                .get()
            val chaps = ArrayList<Chapter>()
            // Every li on the page is tried. Items without a usable link return null and are
            // skipped.
            for (div in doc.getElementsByTag("li")) {
                val chap = parseChapterFromTag(div) ?: continue
                chaps.add(chap)
            }
            return chaps.mapIndexed { i, chap ->
                chap.chapNum = i + 1
                chap
            }
        } catch (e: Exception) {
            return emptyList()
        }
    }

    private fun parseChapterFromTag(tag: Element): Chapter? {
        var chapterUrl: String?
        var chapterTitle: String?
        try {
            val aTag = tag.getElementsByTag("a")?.first()
            chapterUrl = aTag?.attr("href")
            chapterTitle = aTag?.attr("title")
            // An empty title is accepted, but an empty href is not.
            if (chapterUrl == null || chapterTitle == null || chapterUrl.isBlank()) {
                return null
            }
        } catch (e: Exception) {
            return null
        }
        val chap = Chapter()
        chap.chapUrl = chapterUrl
        chap.title = chapterTitle
        return chap
    }

    /**
     * Keywords are URL-encoded as UTF-8. Returns null when the results container is missing, and
     * an empty list when the request fails.
     */
    fun searchBooks(keywords: String): List<Book>? {
        try {
            val search = Jsoup.connect(String.format(URL_SEARCH, URLEncoder.encode(keywords, "UTF-8")))
                .timeout(15000)
                .get()
                .getElementsByAttributeValue("class", "book-img-text")
                ?.first()
                ?.getElementsByTag("li")
            return search?.mapNotNull { parseSearchBook(it) }
        } catch (e: Exception) {
        }
        return emptyList()
    }

    /**
     * Sets only url, cover and title. The other Book fields keep their defaults.
     */
    private fun parseSearchBook(tag: Element): Book? {
        return try {
            val book = Book()
            val div = tag.getElementsByAttributeValue("class", "book-img-box")
                ?.first()
                ?.getElementsByTag("a")
                ?.first()
            // Returns null only when the anchor is missing, since a missing href yields an empty
            // string.
            val bookUrl = div?.attr("href") ?: return null
            val img = div.getElementsByTag("img")?.first()
            val bookImg = img?.attr("src") ?: ""
            val title = img?.attr("alt") ?: ""
            book.bookUrl = bookUrl
            book.coverUrl = bookImg
            book.title = title
            book
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The list URLs already have a query string, as getBooks requires. URL_SEARCH and URL_CHAPTERS
     * each take one %s argument.
     */
    companion object {
        const val URL_HOT_BOOKS = "https://truyen.tangthuvien.vn/tong-hop?rank=vw&time=m"
        const val URL_DONE_BOOKS = "https://truyen.tangthuvien.vn/tong-hop?fns=ht"
        const val URL_RECOMMEND_BOOKS = "https://truyen.tangthuvien.vn/tong-hop?rank=nm&time=m"

        const val URL_SEARCH = "https://truyen.tangthuvien.vn/ket-qua-tim-kiem?term=%s"

        const val URL_CHAPTERS =
            "https://truyen.tangthuvien.vn/doc-truyen/page/%s?page=0&limit=1000000&web=0"
    }
}
