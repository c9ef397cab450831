/*
 * Holds a category's display title and its URL, both empty by default.
 */
package com.dravovio.tangthucac.entity

class BookCategory {

    var title = ""

    var catUrl = ""

}
