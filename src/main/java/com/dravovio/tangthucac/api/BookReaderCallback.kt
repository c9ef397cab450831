/*
 * Listener interface whose single method, onReaderClick, takes and returns nothing.
 */
package com.dravovio.tangthucac.api

interface BookReaderCallback {
    fun onReaderClick()
}
