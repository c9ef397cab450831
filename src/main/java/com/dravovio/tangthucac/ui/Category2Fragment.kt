/*
 * Shows twelve category images and opens BooksByCategoryActivity for whichever one is tapped.
 * onCreateView inflates fra_category2. onViewCreated then finds each of the twelve ImageViews by
 * id, loads a matching drawable into it through Glide with center cropping, and registers the
 * fragment as its click listener. onClick maps the tapped view's id to a pair of string resources,
 * a category name and a category URL, and sends them as intent extras. The view ids tie the two
 * methods together: for a tap to do anything, an id must be wired in onViewCreated and also
 * handled in onClick.
 */
package com.dravovio.tangthucac.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dravovio.tangthucac.R

/**
 * The fragment is the single click listener for all twelve images, so no separate listener object
 * is created for each one.
 */
class Category2Fragment : Fragment(), View.OnClickListener {

    /**
     * The view is inflated without attaching it (false) because the fragment manager adds the
     * returned view to the container itself, and attaching it here as well would give the view two
     * parents. The container is still passed so the layout's root gets its layout params.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fra_category2, container, false)
    }

    /**
     * This runs after onCreateView has returned the inflated view, so findViewById searches
     * fra_category2. Each id must exist in that layout, because the found views are used with no
     * null checks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One options object is shared by all twelve loads. centerCrop scales each drawable to
        // fill its ImageView and crops whatever overflows.
        val requestOptions = RequestOptions().centerCrop()

        val imgCat01 = view.findViewById<ImageView>(R.id.imgCat01)
        // Glide.with(view) ties the request to the lifecycle of the screen that holds the view, so
        // a pending load stops when that screen goes away. The same pattern repeats for cat02
        // through cat12.
        Glide.with(imgCat01).load(R.drawable.cat01).apply(requestOptions).into(imgCat01)

        val imgCat02 = view.findViewById<ImageView>(R.id.imgCat02)
        Glide.with(imgCat02).load(R.drawable.cat02).apply(requestOptions).into(imgCat02)

        val imgCat03 = view.findViewById<ImageView>(R.id.imgCat03)
        Glide.with(imgCat03).load(R.drawable.cat03).apply(requestOptions).into(imgCat03)

        val imgCat04 = view.findViewById<ImageView>(R.id.imgCat04)
        Glide.with(imgCat04).load(R.drawable.cat04).apply(requestOptions).into(imgCat04)

        val imgCat05 = view.findViewById<ImageView>(R.id.imgCat05)
        Glide.with(imgCat05).load(R.drawable.cat05).apply(requestOptions).into(imgCat05)

        val imgCat06 = view.findViewById<ImageView>(R.id.imgCat06)
        Glide.with(imgCat06).load(R.drawable.cat06).apply(requestOptions).into(imgCat06)

        val imgCat07 = view.findViewById<ImageView>(R.id.imgCat07)
        Glide.with(imgCat07).load(R.drawable.cat07).apply(requestOptions).into(imgCat07)

        val imgCat08 = view.findViewById<ImageView>(R.id.imgCat08)
        Glide.with(imgCat08).load(R.drawable.cat08).apply(requestOptions).into(imgCat08)

        val imgCat09 = view.findViewById<ImageView>(R.id.imgCat09)
        Glide.with(imgCat09).load(R.drawable.cat09).apply(requestOptions).into(imgCat09)

        val imgCat10 = view.findViewById<ImageView>(R.id.imgCat10)
        Glide.with(imgCat10).load(R.drawable.cat10).apply(requestOptions).into(imgCat10)

        val imgCat11 = view.findViewById<ImageView>(R.id.imgCat11)
        Glide.with(imgCat11).load(R.drawable.cat11).apply(requestOptions).into(imgCat11)

        val imgCat12 = view.findViewById<ImageView>(R.id.imgCat12)
        Glide.with(imgCat12).load(R.drawable.cat12).apply(requestOptions).into(imgCat12)

        // The fragment listens on all twelve images, and onClick tells them apart by view id.
        imgCat01.setOnClickListener(this)
        imgCat02.setOnClickListener(this)
        imgCat03.setOnClickListener(this)
        imgCat04.setOnClickListener(this)
        imgCat05.setOnClickListener(this)
        imgCat06.setOnClickListener(this)
        imgCat07.setOnClickListener(this)
        imgCat08.setOnClickListener(this)
        imgCat09.setOnClickListener(this)
        imgCat10.setOnClickListener(this)
        imgCat11.setOnClickListener(this)
        imgCat12.setOnClickListener(this)
    }

    /**
     * Each branch builds an explicit intent for BooksByCategoryActivity with two string extras,
     * keyed P_CATEGORY_NAME and P_CATEGORY_URL. AllBooksClickListener and CategoryFragment use the
     * same keys, so renaming a key means changing every sender. A view whose id matches no branch
     * falls through the when, and nothing happens.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgCat01 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                // The name and URL are read by numeric resource id. getString throws
                // Resources.NotFoundException when no resource has that id.
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623980))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623968))
                // The activity is started from the fragment's context with no flags, so it opens
                // in the current task and receives only these two extras.
                context?.startActivity(booksIntent)
            }

            R.id.imgCat02 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623981))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623969))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat03 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623982))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623970))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat04 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623983))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623971))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat05 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623984))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623972))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat06 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623985))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623973))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat07 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623986))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623974))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat08 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623987))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623975))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat09 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623988))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623976))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat10 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623989))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623977))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat11 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623990))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623978))
                context?.startActivity(booksIntent)
            }

            // This is the last of the twelve branches. Adding a thirteenth image needs a new
            // branch here as well as the findViewById, Glide load and setOnClickListener lines in
            // onViewCreated.
            R.id.imgCat12 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(2131623991))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(2131623979))
                context?.startActivity(booksIntent)
            }

        }
    }

}
