/*
 * Opens BooksByCategoryActivity on click, passing the name and link held in the given
 * CategoryFragment's mAllBooksName and mAllBooksLink fields at click time.
 */
package com.dravovio.tangthucac.ui

import android.content.Intent
import android.view.View

class AllBooksClickListener(private val fragment: CategoryFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val booksIntent = Intent(fragment.context, BooksByCategoryActivity::class.java)
        booksIntent.putExtra("P_CATEGORY_NAME", fragment.mAllBooksName)
        booksIntent.putExtra("P_CATEGORY_URL", fragment.mAllBooksLink)
        fragment.context?.startActivity(booksIntent)
    }
}
