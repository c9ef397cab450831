/*
 * Hosts the home, category and favorite fragments in one container and switches between them from
 * the bottom navigation by hiding the current fragment and showing the chosen one, so each keeps
 * its state. When onFragmentViewCreated is called with the home fragment, it starts three
 * LoadBooksTask downloads, one per book list. Their results come back through onBooksLoaded, are
 * matched by URL, cut to a fixed count and handed to the home fragment. The loading overlay is
 * hidden only after all three lists have arrived, in whatever order. Search and book taps open
 * SearchBookActivity and BookDetailActivity.
 */
package com.dravovio.tangthucac.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.adapter.BookRvAdapter
import com.dravovio.tangthucac.api.LoadBooksTask
import com.dravovio.tangthucac.application.TtcApplication
import com.dravovio.tangthucac.dao.BookDao
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.listener.OnCompleteListener

class MainActivity : AppCompatActivity(), OnCompleteListener, LoadBooksTask.LoadBooksCallback, BookRvAdapter.BookAdapterActionCallback {

    /**
     * The tab now on screen. Each switch hides it before showing the chosen tab, so onCreate must
     * set it before any navigation event arrives.
     */
    private var mCurrentFragment: Fragment? = null
    private lateinit var homeFragment: HomeFragment
    private lateinit var categoryFragment: CategoryFragment
    private lateinit var favoriteFragment: FavoriteFragment

    private lateinit var mLayoutLoading : View
    private lateinit var mTxtSearch : EditText

    /**
     * Each flag is set when its list arrives in onBooksLoaded, and all three must be true before
     * the overlay is hidden.
     */
    private var mHotBooksLoaded = false
    private var mDoneBooksLoaded = false
    private var mRecommendBooksLoaded = false

    private lateinit var mBookDao : BookDao

    /**
     * Choosing the tab already shown runs no transaction, but still returns true so the item stays
     * selected. An unknown item id falls through and returns false.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                if (mCurrentFragment != homeFragment) {
                    supportFragmentManager.beginTransaction()
                        .hide(mCurrentFragment)
                        .show(homeFragment)
                        .commit()

                    mCurrentFragment = homeFragment
                }

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_category -> {
                if (mCurrentFragment != categoryFragment) {
                    supportFragmentManager.beginTransaction()
                        .hide(mCurrentFragment)
                        .show(categoryFragment)
                        .commit()

                    mCurrentFragment = categoryFragment
                }

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_favorite -> {
                if (mCurrentFragment != favoriteFragment) {
                    supportFragmentManager.beginTransaction()
                        .hide(mCurrentFragment)
                        .show(favoriteFragment)
                        .commit()

                    mCurrentFragment = favoriteFragment

                    // Favorites are read from the DAO again on every switch to this tab, so books
                    // saved elsewhere appear without a restart.
                    val favoriteBooks = mBookDao.findAll()
                    favoriteFragment.refreshData(favoriteBooks)
                }

                return@OnNavigationItemSelectedListener true
            }

        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        mLayoutLoading = findViewById(R.id.layoutLoading)
        mTxtSearch = findViewById(R.id.txtSearch)
        // Requires the application object to be a TtcApplication, otherwise the cast throws.
        mBookDao = BookDao((application as TtcApplication).boxStore.boxFor(Book::class.java))

        // Only set up the fragments when the container exists
        val layoutContainer = findViewById<View>(R.id.layoutContainer)
        if (layoutContainer != null) {

            // When restored from a previous state, the fragment manager has added the fragments
            // back, with the one shown last still visible.
            if (savedInstanceState != null) {
                val fragments = supportFragmentManager.fragments
                // first() throws unless a fragment of each of the three types was restored.
                homeFragment = fragments.filterIsInstance<HomeFragment>().first()
                categoryFragment = fragments.filterIsInstance<CategoryFragment>().first()
                favoriteFragment = fragments.filterIsInstance<FavoriteFragment>().first()
                // The fresh path below hides two of the three fragments, so after a restore the
                // one left visible is taken as the current tab.
                mCurrentFragment = listOf(homeFragment, categoryFragment, favoriteFragment).first { !it.isHidden }
            } else {
                // Create the fragments
                homeFragment = HomeFragment()
                categoryFragment = CategoryFragment()
                favoriteFragment = FavoriteFragment()
                // Home is added last and is the only one not hidden, which matches
                // mCurrentFragment.
                mCurrentFragment = homeFragment

                // Add the fragments to the container, showing only the home fragment
                supportFragmentManager.beginTransaction()
                    .add(R.id.layoutContainer, favoriteFragment)
                    .add(R.id.layoutContainer, categoryFragment)
                    .add(R.id.layoutContainer, homeFragment)
                    .hide(favoriteFragment)
                    .hide(categoryFragment)
                    .commit()
            }
        }

        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // Init AdmobSdk
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")

        // Init Facebook Ad Sdk
        AudienceNetworkAds.initialize(this)

        // Only the keyboard's search action starts a search. Other actions return false so the
        // field's default handling still runs.
        mTxtSearch.setOnEditorActionListener { v, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    return@setOnEditorActionListener performSearch(v, actionId)
                }
                else -> return@setOnEditorActionListener false
            }
        }
    }

    private fun performSearch(v: View, actionId: Int) : Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                v.clearFocus()

                // Hide keyboard
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)

                // The text is passed even when empty. SearchBookActivity runs no search for empty
                // keywords.
                val i = Intent(this@MainActivity, SearchBookActivity::class.java)
                i.putExtra(SearchBookActivity.P_KEYWORDS, mTxtSearch.text.toString())
                startActivity(i)
                return true
            }
            else -> return false
        }
    }

    override fun onFragmentViewCreated(target: Fragment) {
        if (target is HomeFragment) {
            // Each list is loaded by its own task. onBooksLoaded tells them apart by comparing
            // against these exact URL strings, so the two places must match.
            LoadBooksTask(this).execute("https://truyen.tangthuvien.vn/tong-hop?rank=vw&time=m") // Hot
            LoadBooksTask(this).execute("https://truyen.tangthuvien.vn/tong-hop?rank=nm&time=m") // Recommend
            LoadBooksTask(this).execute("https://truyen.tangthuvien.vn/tong-hop?fns=ht") // Done
        } else if (target is FavoriteFragment) {
            // Same reload as on a tab switch, for when the favorite fragment's view is created.
            val favoriteBooks = mBookDao.findAll()
            favoriteFragment.refreshData(favoriteBooks)
        }
    }

    /**
     * A URL that matches none of the branches changes no flag, but the all-loaded check below
     * still runs.
     */
    override fun onBooksLoaded(booksUrl: String, books: List<Book>) {
        when(booksUrl) {
            "https://truyen.tangthuvien.vn/tong-hop?rank=vw&time=m" -> {
                mHotBooksLoaded = true
                // Keeps indices 0 to 9. A hot list of 20 books becomes 10, and a list of 6 passes
                // through whole.
                homeFragment.refreshHotBooks(books.filterIndexed { index, _ ->
                    index < 10
                })
            }

            "https://truyen.tangthuvien.vn/tong-hop?fns=ht" -> {
                mDoneBooksLoaded = true
                // The finished-books list keeps up to 15 entries, indices 0 to 14.
                homeFragment.refreshDoneBooks(books.filterIndexed { index, _ ->
                    index < 15
                })
            }

            "https://truyen.tangthuvien.vn/tong-hop?rank=nm&time=m" -> {
                mRecommendBooksLoaded = true
                homeFragment.refreshRecommendBooks(books.filterIndexed { index, _ ->
                    index < 10
                })
            }

        }

        // The overlay is hidden only on the call that delivers the last of the three lists.
        if (mHotBooksLoaded && mRecommendBooksLoaded && mDoneBooksLoaded) {
            toggleProgressBar(false)
            homeFragment.stopRefresh()
        }
    }

    override fun onBookClick(book: Book) {
        val i = Intent(this, BookDetailActivity::class.java)
        // The book travels as an extra under "P_BOOK", so Book must be a type putExtra accepts.
        i.putExtra("P_BOOK", book)
        startActivity(i)
    }

    private fun toggleProgressBar(isShow : Boolean) {
        mLayoutLoading.visibility = if (isShow) View.VISIBLE else View.GONE
    }

}
