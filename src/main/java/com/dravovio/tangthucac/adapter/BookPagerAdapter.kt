package com.dravovio.tangthucac.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup

import com.dravovio.tangthucac.entity.Chapter
import com.dravovio.tangthucac.ui.ChapterFragment

/**
 * Pages for a list of chapters; it also keeps the fragments it holds so that font and color
 * changes can reach pages already on screen.
 */
class BookPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private val mChapters = mutableListOf<Chapter>()
    private val mFragments = mutableListOf<ChapterFragment>()

    override fun getItem(position: Int): Fragment {
        val chapter = mChapters[position]
        val bundle = Bundle()
        bundle.putParcelable("P_CHAPTER", chapter)
        val fragmentChapter = ChapterFragment()
        fragmentChapter.arguments = bundle

        // Every page made is recorded, and destroyItem drops it again, so style calls reach the
        // pages the pager holds.
        mFragments.add(fragmentChapter)

        return fragmentChapter
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        mFragments.remove(obj)
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int = mChapters.size

    fun refreshData(chapters: List<Chapter>) {
        // The recorded fragments belong to the old chapter list, so they are dropped before the
        // new chapters are loaded.
        mFragments.clear()
        mChapters.clear()
        mChapters.addAll(chapters)
        notifyDataSetChanged()
    }

    fun appendChapter(chapter: Chapter) {
        mChapters.add(chapter)
        notifyDataSetChanged()
    }

    fun increaseFontSize() {
        for (fragment in mFragments) {
            fragment.increaseFontSize()
        }
    }

    fun decreaseFontSize() {
        for (fragment in mFragments) {
            fragment.decreaseFontSize()
        }
    }

    fun changeColor(textColorId: Int, pageColorId: Int) {
        for (fragment in mFragments) {
            fragment.changeColor(textColorId, pageColorId)
        }
    }

    fun changeFont(textFontIndex: Int) {
        for (fragment in mFragments) {
            fragment.changeFontType(textFontIndex)
        }
    }

    /**
     * Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so pages
     * pick up the new chapters.
     */
    override fun getItemPosition(obj: Any) = PagerAdapter.POSITION_NONE
}
