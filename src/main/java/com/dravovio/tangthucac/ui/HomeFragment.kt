/*
 * Shows a home screen with three book lists, hot, recommended and finished, plus a pull-to-refresh
 * spinner. Two of the lists are horizontal card rows and the third is a vertical list, and each
 * list has its own BookRvAdapter. Once the views exist, and again on every pull, the fragment asks
 * the host through OnCompleteListener.onFragmentViewCreated to load data. The host then pushes
 * results back through the refresh methods and ends the spinner with stopRefresh. Those calls need
 * onViewCreated to have run first, because the adapters and layout are lateinit.
 */
package com.dravovio.tangthucac.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.adapter.BookRvAdapter
import com.dravovio.tangthucac.entity.Book
import com.dravovio.tangthucac.listener.OnCompleteListener

class HomeFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
  private var mListener: OnCompleteListener? = null
  private var mBookListener: BookRvAdapter.BookAdapterActionCallback? = null
  private lateinit var swipeRefreshLayout: SwipeRefreshLayout

  private lateinit var rvHotBook: RecyclerView
  private lateinit var hotBookViewManager: RecyclerView.LayoutManager
  private lateinit var hotBookRvAdapter: BookRvAdapter

  private lateinit var rvRecommendBook: RecyclerView
  private lateinit var recommendBookViewManager: RecyclerView.LayoutManager
  private lateinit var recommendBookRvAdapter: BookRvAdapter

  private lateinit var rvDoneBook: RecyclerView
  private lateinit var doneBookViewManager: RecyclerView.LayoutManager
  private lateinit var doneBookRvAdapter: BookRvAdapter

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    // Each cast is tried separately, so a host that implements only one interface still gets that
    // callback. If a cast throws, the exception is caught and the listener stays null, and every
    // later call on it is skipped.
    try {
      mListener = context as OnCompleteListener
    } catch (e: Exception) {
      e.printStackTrace()
    }
    try {
      mBookListener = context as BookRvAdapter.BookAdapterActionCallback
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fra_home, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    swipeRefreshLayout = view.findViewById(R.id.swipeRefreshHome)

    hotBookViewManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    // mBookListener is read here, which works because onAttach runs before onViewCreated. The same
    // callback object is shared by all three adapters.
    hotBookRvAdapter = BookRvAdapter(BookRvAdapter.VIEW_CARD, mBookListener)
    rvHotBook = view.findViewById<RecyclerView>(R.id.rvHotBook).apply {
      layoutManager = hotBookViewManager
      adapter = hotBookRvAdapter
    }

    recommendBookViewManager = LinearLayoutManager(context)
    recommendBookRvAdapter = BookRvAdapter(BookRvAdapter.VIEW_LIST, mBookListener)
    rvRecommendBook = view.findViewById<RecyclerView>(R.id.rvRecommendBook).apply {
      layoutManager = recommendBookViewManager
      adapter = recommendBookRvAdapter
    }

    doneBookViewManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    doneBookRvAdapter = BookRvAdapter(BookRvAdapter.VIEW_CARD, mBookListener)
    rvDoneBook = view.findViewById<RecyclerView>(R.id.rvDoneBook).apply {
      layoutManager = doneBookViewManager
      adapter = doneBookRvAdapter
    }

    swipeRefreshLayout.setOnRefreshListener(this)
    // This is the first data request. onRefresh sends the same call, so the host cannot tell a
    // first load from a pull-to-refresh.
    mListener?.onFragmentViewCreated(this)

    // The safe call skips wiring the click handler if the layout has no such label.
    view.findViewById<View>(R.id.lblMoreHot)?.setOnClickListener {
      // Each "more" label opens BooksByCategoryActivity with a display title under P_CATEGORY_NAME
      // and a listing URL under P_CATEGORY_URL. Only the two extras differ between the three
      // handlers.
      val intent = Intent(context, BooksByCategoryActivity::class.java).apply {
        putExtra("P_CATEGORY_NAME",
            resources.getString(R.string.lbl_hot_books))
        putExtra("P_CATEGORY_URL", "https://truyen.tangthuvien.vn/tong-hop?rank=vw&time=m")
      }
      context?.startActivity(intent)
    }

    view.findViewById<View>(R.id.lblMoreRecommend)?.setOnClickListener {
      val intent = Intent(context, BooksByCategoryActivity::class.java).apply {
        putExtra("P_CATEGORY_NAME",
            resources.getString(R.string.lbl_recommend_books))
        putExtra("P_CATEGORY_URL", "https://truyen.tangthuvien.vn/tong-hop?rank=nm&time=m")
      }
      context?.startActivity(intent)

    }

    view.findViewById<View>(R.id.lblMoreDone)?.setOnClickListener {
      val intent = Intent(context, BooksByCategoryActivity::class.java).apply {
        putExtra("P_CATEGORY_NAME",
            resources.getString(R.string.lbl_done_books))
        putExtra("P_CATEGORY_URL", "https://truyen.tangthuvien.vn/tong-hop?fns=ht")
      }
      context?.startActivity(intent)

    }

  }

  /**
   * This throws UninitializedPropertyAccessException if it is called before onViewCreated has
   * created the adapter.
   */
  fun refreshHotBooks(books: List<Book>) {
    hotBookRvAdapter.refreshData(books)
  }

  fun refreshRecommendBooks(books: List<Book>) {
    recommendBookRvAdapter.refreshData(books)
  }

  fun refreshDoneBooks(books: List<Book>) {
    doneBookRvAdapter.refreshData(books)
  }

  /**
   * The spinner keeps showing until the host calls stopRefresh.
   */
  override fun onRefresh() {
    mListener?.onFragmentViewCreated(this)
  }

  /**
   * This runs whether or not a refresh is in progress, so calling it after the first load does
   * nothing visible.
   */
  fun stopRefresh() {
    swipeRefreshLayout.isRefreshing = false
  }
}
