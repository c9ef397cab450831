/*
 * Shows books in one of three modes fixed at construction. Each row binds a title and cover, and
 * outside search mode it also binds author, status, chapter count and last update. Callers fill
 * the list with refreshData, grow it with addData or swap one entry with updateBookInfo, and each
 * path sends the matching notify call so the RecyclerView redraws what changed. Taps go to the
 * optional callback.
 */
package com.dravovio.tangthucac.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.entity.Book

/**
 * The constructor's viewType picks the layout and the binding mode for every row; the
 * RecyclerView's own per-item view type is never used.
 */
class BookRvAdapter(private var viewType: Int,
                    private val mCallback: BookAdapterActionCallback?)
    : RecyclerView.Adapter<BookRvAdapter.BookViewHolder>() {

    interface BookAdapterActionCallback {
        fun onBookClick(book: Book)
    }

    companion object {
        const val VIEW_CARD = 0
        const val VIEW_LIST = 1
        const val VIEW_SEARCH = 2
    }

    /**
     * One shared Glide option set, so every cover is center-cropped into its image view.
     */
    private val options = RequestOptions().centerCrop()
    private val bookList = mutableListOf<Book>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val view: View

        // VIEW_LIST and VIEW_SEARCH both fall through to the list layout; only VIEW_CARD inflates
        // the card layout.
        if (this.viewType == VIEW_CARD) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.book_card_view, parent, false)

        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.book_list_view, parent, false)
        }

        return BookViewHolder(view)
    }

    override fun getItemCount() = bookList.size;

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val book = bookList[position]
        holder.txtTitle.text = book.title
        Glide.with(holder.itemView).load(book.coverUrl).apply(options).into(holder.imgCover)

        if (viewType == VIEW_SEARCH) {
            holder.layoutMore?.visibility = View.VISIBLE
        } else {
            holder.layoutMore?.visibility = View.GONE

            holder.txtAuthor?.let {
                it.text = String.format("Tác giả: %s", book.author)
            }

            holder.txtStatus?.let {
                it.text = String.format("Tình trạng: %s", book.status)
            }

            holder.txtChapCount?.let {
                it.text = String.format("Số chương: %s", book.chapCount)
            }

            // Holders are recycled, so the completed case must still set the field, clearing any
            // update text left from an earlier book.
            if (book.status == "Đã hoàn thành") {
                holder.txtLastUpdate?.let {
                    it.text = ""
                }

            } else {
                holder.txtLastUpdate?.let {
                    it.text = String.format("Cập nhật: %s", book.lastUpdate)
                }
            }
        }

        holder.itemView.setOnClickListener {
            mCallback?.onBookClick(book)
        }
    }

    fun refreshData(books: List<Book>) {
        bookList.clear()
        bookList.addAll(books)
        notifyDataSetChanged()
    }

    fun addData(books: List<Book>) {
        bookList.addAll(books)
        // The start is the old size: with 10 books and 5 added, the size becomes 15 and rows 10
        // through 14 are announced.
        notifyItemRangeInserted(bookList.size - books.size, books.size)
    }

    fun updateBookInfo(book: Book) {
        // The match uses Book's equals; when the book is not held, indexOf gives -1 and nothing
        // changes.
        val index = bookList.indexOf(book)
        if (index >= 0) {
            bookList[index] = book
            notifyItemChanged(index)
        }
    }

    fun getBooks() = bookList

    class BookViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgCover: ImageView = view.findViewById(R.id.imgCover)
        val txtTitle: TextView = view.findViewById(R.id.txtTitle)

        /**
         * These are nullable because findViewById returns null when the inflated layout lacks the
         * view, which is why binding uses safe calls.
         */
        val txtAuthor: TextView? = view.findViewById(R.id.txtAuthor)
        val txtStatus: TextView? = view.findViewById(R.id.txtStatus)
        val txtChapCount: TextView? = view.findViewById(R.id.txtChapCount)
        val txtLastUpdate: TextView? = view.findViewById(R.id.txtLastUpdate)
        val layoutMore: View? = view.findViewById(R.id.layoutMore)
    }
}
