/*
 * Holds the shared-preference keys, three color resource lists and font paths used for reader
 * styling, and the Vietnamese format strings for book details.
 */
package com.dravovio.tangthucac.util

import com.dravovio.tangthucac.R

class AppConst {
    companion object {
        const val SHARED_PREF_NAME = "TTC_SHARED_PREFS"
        const val PREF_TEXT_SIZE = "PREF_TEXT_SIZE"
        const val PREF_TEXT_COLOR = "PREF_TEXT_COLOR"
        const val PREF_TEXT_FONT = "PREF_TEXT_FONT"

        /**
         * These lists line up by position, so index 0 pairs dark text with a light page and a
         * light bar.
         */
        val textColors = listOf(R.color.color_text_dark,
                R.color.color_text_light, R.color.color_text_brown)
        val pageColors = listOf(R.color.color_page_light,
                R.color.color_page_dark, R.color.color_page_brown)
        val barColors = listOf(R.color.color_bar_light,
                R.color.color_bar_dark, R.color.color_bar_brown)
        val fontTypes = listOf("","fonts/comic.ttf", "fonts/pala.ttf")

        /**
         * Each of these templates takes one %s argument, for use with String.format.
         */
        const val AUTHOR = "Tác giả: %s"
        const val CATEGORY = "Thể loại: %s"
        const val LAST_UPDATE = "Cập nhật: %s"
        const val BOOK_DONE = "Đã hoàn thành"
        const val STATUS = "Tình trạng: %s"
        const val CHAP_COUNT = "Số chương: %s"


    }
}
