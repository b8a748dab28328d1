/*
 * Pages of full-screen images for a SlidingRecyclerView. Each page is a plain ImageView made in
 * code and filled by Glide from its URL. When the view reports a page as shown, currentData takes
 * that page's URL and the listener set through setOnPageChangeListener receives it.
 */
package com.velrimex.neng.tpin.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrimex.neng.tpin.view.wallpaper.SlidingRecyclerView

/**
 * One full-screen image per page; currentData is the URL of the page shown.
 */
class ImageDetailsAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: List<String> = emptyList()
        set(value) {
            field = value
            // Replacing the list redraws every page; there is no diffing.
            notifyDataSetChanged()
        }

    var currentData = ""
        private set

    private var onPageChange: (String) -> Unit = {}

    fun setOnPageChangeListener(listener: (String) -> Unit) {
        onPageChange = listener
    }

    /**
     * The cast below means this adapter can only be attached to a SlidingRecyclerView.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView as SlidingRecyclerView).setOnPageShownListener {
            // currentData stays empty until the first page is reported.
            currentData = data[it]
            onPageChange(currentData)
        }
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val image = ImageView(activity)
        image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return object : RecyclerView.ViewHolder(image) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Glide.with(activity).load(data[position]).into(holder.itemView as ImageView)
    }
}
