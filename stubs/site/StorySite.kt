// Stand-in for the story site that the app reads (no machine here reaches the real one). It serves,
// over https on 127.0.0.1:443, pages computed from its catalogue (catalogue.txt beside this file)
// and the request, holding exactly what the app's parsers (TtvApi) read: the book lists, a book's
// page, a book's chapter list, a chapter, and the search results; every cover (/bia/...) is the
// placeholder cover.png beside this file; anything else is a 404.
// The JVM reaches it by the settings in pom.xml: a hosts file that maps the site's host name to
// 127.0.0.1, and the keystore that build/android.sh makes, which serves as the trust store too.
package site

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.time.LocalDate
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class Book(val id: String, val slug: String, val title: String, val author: String,
           val category: String, val finished: Boolean, val views: Int, val nominations: Int,
           val daysSinceUpdate: Long, val timeOfUpdate: String, val description: String) {
    val chapters = mutableListOf<Pair<String, String>>()
    val status get() = if (finished) "Đã hoàn thành" else "Đang ra"
    val updated get() = "${LocalDate.now().minusDays(daysSinceUpdate)} $timeOfUpdate"
}

/** Starts the site before the tests run (surefire's listener, in pom.xml). */
class StartSite : RunListener() {
    override fun testRunStarted(description: Description?) = StorySite.start()
}

object StorySite {
    const val PAGE_SIZE = 12
    val categories = mutableMapOf<String, String>()
    val books = mutableListOf<Book>()
    private var server: HttpsServer? = null
    private lateinit var cover: ByteArray

    @Synchronized
    fun start() {
        if (server != null) return
        cover = File("stubs/site/cover.png").readBytes()
        File("stubs/site/catalogue.txt").readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEach {
            val f = it.split("|")
            when (f[0]) {
                "C" -> categories[f[1]] = f[2]
                "B" -> books += Book(f[1], f[2], f[3], f[4], f[5], f[6] == "1", f[7].toInt(), f[8].toInt(),
                        f[9].toLong(), f[10], f[11])
                "H" -> books.first { b -> b.id == f[1] }.chapters += f[2] to f[3]
            }
        }
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { keyStore.load(it, password) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, password)
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(keys.keyManagers, null, null)
        // Sets the JDK's TLS up now, before Robolectric puts its own security provider first.
        ssl.createSSLEngine()
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
            createContext("/") { handle(it) }
            start()
        }
    }

    private fun handle(exchange: HttpExchange) {
        val site = "https://" + exchange.requestHeaders.getFirst("Host")
        val path = exchange.requestURI.path
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val parts = path.split("/").filter { it.isNotEmpty() }
        if (parts.size == 2 && parts[0] == "bia") return send(exchange, 200, "image/png", cover)
        val body = when {
            path == "/tong-hop" -> listPage(site, query)
            path == "/ket-qua-tim-kiem" -> searchPage(site, query["term"] ?: "")
            parts.size == 3 && parts[0] == "doc-truyen" && parts[1] == "page" ->
                books.firstOrNull { it.id == parts[2] }?.let { chapterList(site, it) }
            parts.size == 2 && parts[0] == "doc-truyen" ->
                books.firstOrNull { it.slug == parts[1] }?.let { bookPage(site, it) }
            parts.size == 3 && parts[0] == "doc-truyen" && parts[2].startsWith("chuong-") ->
                books.firstOrNull { it.slug == parts[1] }?.let { chapterPage(it, parts[2].removePrefix("chuong-")) }
            else -> null
        }
        send(exchange, if (body == null) 404 else 200, "text/html; charset=UTF-8",
                ("<html><body>" + (body ?: "Không tìm thấy trang") + "</body></html>").toByteArray())
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Filters: rank=vw (most viewed) or rank=nm (most nominated), fns=ht (finished), ctg=N; paged by page=N. */
    private fun listPage(site: String, query: Map<String, String>): String {
        var list = books.filter { (query["fns"] != "ht" || it.finished) && (query["ctg"] ?: it.category) == it.category }
        list = when (query["rank"]) {
            "vw" -> list.sortedByDescending { it.views }
            "nm" -> list.sortedByDescending { it.nominations }
            else -> list
        }
        val page = query["page"]?.toIntOrNull() ?: 1
        val items = list.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).joinToString("") {
            "<li>${cover(site, it)}<p class=\"author\">${it.author} | ${categories[it.category]} | ${it.status} | " +
                    "${it.chapters.size} chương</p><p class=\"update\">Cập nhật: ${it.updated}</p></li>"
        }
        return "<div id=\"rank-view-list\"><ul>$items</ul></div>"
    }

    private fun cover(site: String, book: Book) = "<div class=\"book-img-box\"><a href=\"$site/doc-truyen/${book.slug}\">" +
            "<img src=\"$site/bia/${book.id}.jpg\" onerror=\"this.src='$site/bia/mac-dinh.jpg'\" alt=\"${book.title}\"></a></div>"

    private fun searchPage(site: String, term: String): String {
        val items = books.filter { it.title.contains(term, true) || it.author.contains(term, true) }
                .joinToString("") { "<li>${cover(site, it)}</li>" }
        return "<div class=\"book-img-text\"><ul>$items</ul></div>"
    }

    private fun chapterUrl(site: String, book: Book, number: Int) = "$site/doc-truyen/${book.slug}/chuong-$number"

    private fun bookPage(site: String, book: Book): String {
        val last = book.chapters.last().first
        return "<meta name=\"book_detail\" content=\"${book.id}\">" +
                "<div class=\"book-info \"><h1>${book.title}</h1><p class=\"tag\"><a href=\"#\">${book.author}</a>" +
                "<span>${book.status}</span><a href=\"$site/tong-hop?ctg=${book.category}\">${categories[book.category]}</a></p></div>" +
                "<div class=\"book-intro\"><p>${book.description}</p></div>" +
                "<div class=\"detail\"><div class=\"cf\"><a href=\"${chapterUrl(site, book, book.chapters.size)}\" " +
                "title=\"$last\">$last</a><em>${book.updated}</em></div></div>" +
                "<a id=\"j-bookCatalogPage\">Danh sách chương (${book.chapters.size} chương)</a>"
    }

    private fun chapterList(site: String, book: Book) = "<ul>" + book.chapters.withIndex().joinToString("") {
        "<li><a href=\"${chapterUrl(site, book, it.index + 1)}\" title=\"${it.value.first}\">${it.value.first}</a></li>"
    } + "</ul>"

    private fun chapterPage(book: Book, number: String): String? {
        val chapter = book.chapters.getOrNull((number.toIntOrNull() ?: 0) - 1) ?: return null
        val text = chapter.second.split("/").joinToString("\n\n")
        return "<div class=\"chapter-c-content\"><h2 class=\"more-chap btn hidden\">${chapter.first}</h2>" +
                "<div class=\"box-chap box-chap-$number\">$text</div></div>"
    }
}
