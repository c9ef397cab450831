/*
 * Shows twelve category images and, when one is tapped, opens BooksByCategoryActivity with that
 * category's name and URL, taken from the cat_name_NN and cat_link_NN string resources.
 * onCreateView inflates fra_category. onViewCreated finds the twelve ImageViews, loads drawables
 * cat01 to cat12 into them through Glide with center cropping, and makes the fragment their shared
 * click listener. onClick matches the tapped view's id to the image's number and picks the string
 * pair with the same number. The fragment also carries two public fields, mAllBooksName and
 * mAllBooksLink, which AllBooksClickListener reads when its own view is clicked.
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

class CategoryFragment : Fragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the fragment manager, while passing the
        // container only supplies layout params for the root.
        return inflater.inflate(R.layout.fra_category, container, false)
    }

    /**
     * Each of the twelve ids must be present in fra_category, because the views are used without
     * null checks. The drawable number, view id and listener registration all follow the same
     * index, 01 to 12.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This options object is shared by every load below. centerCrop fills the ImageView and
        // crops the overflow.
        val requestOptions = RequestOptions().centerCrop()

        val imgCat01 = view.findViewById<ImageView>(R.id.imgCat01)
        // Glide.with(view) binds the request to the lifecycle of the screen that holds the view,
        // so the load stops if that screen is destroyed first.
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

        // Registering this fragment on every image means one onClick handles all twelve. Without
        // these calls the images would still show but would not respond to taps.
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
     * This picks the string resources whose number matches the image's; for example, imgCat05
     * sends cat_name_05 and cat_link_05. An id outside the twelve branches does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgCat01 -> {
                // The extras are keyed P_CATEGORY_NAME and P_CATEGORY_URL. Category2Fragment and
                // AllBooksClickListener send under the same keys, so a rename must be applied to
                // all three.
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_01))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_01))
                // The activity is started from the host's context with no flags, so it opens in
                // the current task on top of this screen.
                context?.startActivity(booksIntent)
            }

            R.id.imgCat02 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_02))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_02))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat03 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_03))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_03))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat04 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_04))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_04))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat05 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_05))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_05))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat06 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_06))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_06))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat07 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_07))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_07))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat08 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_08))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_08))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat09 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_09))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_09))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat10 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_10))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_10))
                context?.startActivity(booksIntent)
            }

            R.id.imgCat11 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_11))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_11))
                context?.startActivity(booksIntent)
            }

            // This is the final branch. A new category needs a branch here, plus the lookup, Glide
            // load and listener lines in onViewCreated.
            R.id.imgCat12 -> {
                val booksIntent = Intent (context, BooksByCategoryActivity::class.java)
                booksIntent.putExtra("P_CATEGORY_NAME", resources.getString(R.string.cat_name_12))
                booksIntent.putExtra("P_CATEGORY_URL", resources.getString(R.string.cat_link_12))
                context?.startActivity(booksIntent)
            }

        }
    }

    /**
     * Both fields start as null, and nothing in this class writes them. AllBooksClickListener
     * reads them at click time, so whatever they hold then, null included, is what
     * BooksByCategoryActivity receives.
     */
    var mAllBooksName : String? = null
    /**
     * AllBooksClickListener sends this field as P_CATEGORY_URL. Set it together with mAllBooksName
     * so that the name and URL describe the same listing.
     */
    var mAllBooksLink : String? = null

}
