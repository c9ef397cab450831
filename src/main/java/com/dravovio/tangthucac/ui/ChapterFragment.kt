/*
 * Displays one chapter's title and text in a scrolling page and applies the reader's saved text
 * size, color scheme and font. The chapter arrives as a Parcelable argument in onCreate and
 * preferences are opened in onAttach, both before onCreateView builds the views and reads the
 * stored settings. Public methods let the host change size, colors and font later, writing size
 * and a non-default font back to preferences. Taps on the page go to the host through
 * BookReaderCallback.
 */
package com.dravovio.tangthucac.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView

import com.dravovio.tangthucac.R
import com.dravovio.tangthucac.api.BookReaderCallback
import com.dravovio.tangthucac.entity.Chapter
import com.dravovio.tangthucac.util.AppConst

class ChapterFragment : Fragment() {
    // UI elements
    private lateinit var mLayoutParent: View
    private lateinit var mLayoutTop: View
    private lateinit var mScrollView: ScrollView
    private lateinit var mTxtChapterTitle: TextView
    private lateinit var mTxtContent: TextView

    /**
     * Null when onAttach got a null context; every read below then falls back to its default and
     * every write is skipped.
     */
    private var mSharedPrefs: SharedPreferences? = null

    private var chapter: Chapter? = null

    private val minTextSize = 10f
    private val maxTextSize = 32f
    /**
     * Replaced in onCreateView by the stored value, or 16 if none is stored.
     */
    private var mTextSize = 15f

    companion object {
        const val P_CHAPTER = "P_CHAPTER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null without an argument, leaving the title and content views empty.
        chapter = arguments?.getParcelable(P_CHAPTER)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mSharedPrefs = context?.getSharedPreferences("TTC_SHARED_PREFS", Context.MODE_PRIVATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fra_chapter, container, false)
        // Set page title
        view.findViewById<TextView>(R.id.txtChapterTitle).text = chapter?.title

        // Get UI elements
        mLayoutParent = view.findViewById(R.id.layoutParent)
        mLayoutTop = view.findViewById(R.id.layoutTop)
        mScrollView = view.findViewById(R.id.scrollView)
        mTxtChapterTitle = view.findViewById(R.id.txtChapterTitle)
        // These views are lateinit, so the public methods below throw if called before
        // onCreateView has run.
        mTxtContent = mScrollView.findViewById(R.id.txtContent)

        // Set content
        mTxtContent.textSize = mTextSize
        mTxtContent.text = chapter?.content

        // Scroll to top
        mScrollView.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
            // Runs once before the first draw so the page starts at the top, then removes itself
            // so later redraws keep the reader's position; returning true lets the draw proceed.
            override fun onPreDraw(): Boolean {
                mScrollView.scrollTo(0, 0)
                mScrollView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })

        // Notify the reader on click
        mScrollView.setOnClickListener(object: View.OnClickListener {
            // Both views get a listener because the clickable text view takes taps over its own
            // area; nothing happens unless the context implements BookReaderCallback.
            override fun onClick(v: View?) {
                if (context is BookReaderCallback) {
                    (context as BookReaderCallback).onReaderClick()
                }
            }
        })
        mTxtContent.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (context is BookReaderCallback) {
                    (context as BookReaderCallback).onReaderClick()
                }
            }
        })

        // Set saved text size
        mTextSize = mSharedPrefs?.getFloat("PREF_TEXT_SIZE", 16f) ?: 16f
        mTxtContent.textSize = mTextSize

        // Set colors
        val textColorIndex: Int = mSharedPrefs?.getInt("PREF_TEXT_COLOR", 0) ?: 0
        // One stored index selects from both arrays, so textColors and pageColors are read as
        // matching pairs.
        changeColor(AppConst.textColors[textColorIndex], AppConst.pageColors[textColorIndex])

        val fontTypeIndex: Int = mSharedPrefs?.getInt("PREF_TEXT_FONT", 0) ?: 0
        changeFontType(fontTypeIndex)

        return view
    }

    fun increaseFontSize() {
        // Steps by one unit per call: from 31 one call reaches 32, after which calls do nothing.
        // apply saves the size asynchronously.
        if (mTextSize < maxTextSize) {
            ++mTextSize
            mTxtContent.textSize = mTextSize

            val editor = mSharedPrefs?.edit()
            editor?.putFloat("PREF_TEXT_SIZE", mTextSize)
            editor?.apply()
        }
    }

    /**
     * Mirrors increaseFontSize: from 11 one call reaches 10, the lower limit.
     */
    fun decreaseFontSize() {
        if (mTextSize > minTextSize) {
            --mTextSize
            mTxtContent.textSize = mTextSize

            val editor = mSharedPrefs?.edit()
            editor?.putFloat("PREF_TEXT_SIZE", mTextSize)
            editor?.apply()
        }
    }

    fun changeColor(textColorId: Int, pageColorId: Int) {
        val textColor = resources.getColor(textColorId)
        val pageColor = resources.getColor(pageColorId)

        mTxtContent.setTextColor(textColor)
        mTxtChapterTitle.setTextColor(textColor)

        mLayoutParent.setBackgroundColor(pageColor)
        mLayoutTop.setBackgroundColor(pageColor)
        mTxtContent.setBackgroundColor(pageColor)
        mTxtChapterTitle.setBackgroundColor(pageColor)
    }

    fun changeFontType(fontTypeIndex: Int) {
        // Index 0 means the default typeface; higher indices name an asset path in
        // AppConst.fontTypes.
        if (fontTypeIndex > 0) {
            val typeface = Typeface.createFromAsset(context?.assets, AppConst.fontTypes[fontTypeIndex])
            mTxtContent.setTypeface(typeface, Typeface.NORMAL)

            // Only a non-zero index is stored.
            val editor = mSharedPrefs?.edit()
            editor?.putInt("PREF_TEXT_FONT", fontTypeIndex)
            editor?.apply()
        } else {
            // A null typeface restores the TextView's default font.
            mTxtContent.setTypeface(null, Typeface.NORMAL)
        }
    }

}
