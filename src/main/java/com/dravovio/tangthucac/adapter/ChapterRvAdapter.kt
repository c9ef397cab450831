/*
 * Lists chapters by title and draws the title in bold for chapters whose isReading value is above
 * zero; taps go to the required callback. The contents are replaced as a whole through
 * refreshData.
 */
package com.dravovio.tangthucac.adapter

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.entity.Chapter

class ChapterRvAdapter(private val mCallback: ActionCallback)
    : RecyclerView.Adapter<ChapterRvAdapter.ChapterViewHolder>() {

    private val mChapters = mutableListOf<Chapter>()

    interface ActionCallback {
        fun onChapterClick(chapter: Chapter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chapter_list_view, parent, false)

        return ChapterViewHolder(view)
    }

    override fun getItemCount() = mChapters.size

    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
        val chapter = mChapters[position]
        holder.txtTitle.text = chapter.title

        // Both branches set the style because holders are recycled; a zero or negative isReading
        // gives normal text, and any positive value gives bold.
        if (chapter.isReading <= 0) {
            holder.txtTitle.setTypeface(null, Typeface.NORMAL)
        } else {
            holder.txtTitle.setTypeface(null, Typeface.BOLD)
        }

        holder.itemView.setOnClickListener {
            mCallback.onChapterClick(chapter)
        }
    }

    /**
     * Replacing the whole list and calling notifyDataSetChanged rebinds every visible row,
     * including its bold state.
     */
    fun refreshData(chapters: List<Chapter>) {
        mChapters.clear();
        mChapters.addAll(chapters)
        notifyDataSetChanged()
    }

    class ChapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txtTitle: TextView = view.findViewById(R.id.txtTitle)
    }
}
