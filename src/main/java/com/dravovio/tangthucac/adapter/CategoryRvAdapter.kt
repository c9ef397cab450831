/*
 * Lists book categories two per row, and each half shows a title and cover and opens
 * BooksByCategoryActivity for its category when tapped. The list given at construction is kept as
 * is, and nothing here replaces it, so the row count follows that list's size.
 */
package com.dravovio.tangthucac.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.entity.BookCategory
import com.dravovio.tangthucac.ui.BooksByCategoryActivity

class CategoryRvAdapter(bookCategories: List<List<BookCategory>>)
    : RecyclerView.Adapter<CategoryRvAdapter.CategoryViewHolder>() {

    private val mBookCategories = bookCategories

    override fun getItemCount() = mBookCategories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.category_list_view, parent, false)

        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // Each inner list must hold at least two categories: indices 0 and 1 fill the left and
        // right halves, a shorter list throws, and any further entries are not shown.
        val categories = mBookCategories[position]
        val category1 = categories[0]
        val category2 = categories[1]

        holder.txtTitle1.text = category1.title
        Glide.with(holder.itemView).load(category1.catUrl).into(holder.imgCover1)

        holder.txtTitle2.text = category2.title
        Glide.with(holder.itemView).load(category2.catUrl).into(holder.imgCover2)

        // The activity receives the category's title and URL under the P_CATEGORY_NAME and
        // P_CATEGORY_URL extras; the second half's listener does the same for the other category.
        holder.layout1.setOnClickListener {
            val intent = Intent(holder.itemView.context, BooksByCategoryActivity::class.java)
            intent.putExtra("P_CATEGORY_NAME", category1.title)
            intent.putExtra("P_CATEGORY_URL", category1.catUrl)
            holder.itemView.context.startActivity(intent)
        }

        holder.layout2.setOnClickListener {
            val intent = Intent(holder.itemView.context, BooksByCategoryActivity::class.java)
            intent.putExtra("P_CATEGORY_NAME", category2.title)
            intent.putExtra("P_CATEGORY_URL", category2.catUrl)
            holder.itemView.context.startActivity(intent)
        }
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The inner views are searched within layout1 and layout2 rather than the whole row, so
         * each half's views come from its own container.
         */
        val layout1: View = view.findViewById(R.id.layout1)
        val imgBg1: ImageView = layout1.findViewById(R.id.imgBg1)
        val txtTitle1: TextView = layout1.findViewById(R.id.txtTitle1)
        val imgCover1: ImageView = layout1.findViewById(R.id.imgCover1)

        val layout2: View = view.findViewById(R.id.layout2)
        val imgBg2: ImageView = layout2.findViewById(R.id.imgBg2)
        val txtTitle2: TextView = layout2.findViewById(R.id.txtTitle2)
        val imgCover2: ImageView = layout2.findViewById(R.id.imgCover2)
    }
}
