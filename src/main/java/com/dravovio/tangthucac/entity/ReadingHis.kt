/*
 * ObjectBox entity recording a chapter number and URL for a bookId.
 */
package com.dravovio.tangthucac.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class ReadingHis {

    @Id
    var id: Long = 0

    var bookId = ""

    var chapNum = 0

    var chapUrl = ""
}
