/*
 * Shows Firestore products in item_product rows; FavoriteAdapter uses the same ViewHolder, which
 * is why its views are public. Items are matched by productLink, so rows are only paired correctly
 * across lists when links are unique within each list.
 */
package com.telvotec.shopshop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.telvotec.shopshop.R
import com.telvotec.shopshop.model.FirebaseDataModel

/**
 * Products of one category: a tap hands on the product link, the star hands on the item and its
 * star image.
 */
class ResultAdapter(
    private val onItemClick: (String) -> Unit,
    private val onStarClick: (FirebaseDataModel, ImageView) -> Unit
) : ListAdapter<FirebaseDataModel, ResultAdapter.ViewHolder>(DIFF) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val brand: TextView = view.findViewById(R.id.txtBrand)
        val productName: TextView = view.findViewById(R.id.txtProductName)
        /**
         * FavoriteAdapter swaps this image for a delete icon, so it is the row's action control,
         * not only a star.
         */
        val star: ImageView = view.findViewById(R.id.imgAction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.brand.text = item.brand
        holder.productName.text = item.productName
        holder.itemView.setOnClickListener { onItemClick(item.productLink) }
        // The ImageView itself goes to the callback so the handler can switch it between star_on
        // and star_off once the favourite check answers.
        holder.star.setOnClickListener { onStarClick(item, holder.star) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<FirebaseDataModel>() {
            override fun areItemsTheSame(oldItem: FirebaseDataModel, newItem: FirebaseDataModel) =
                oldItem.productLink == newItem.productLink

            // Uses FirebaseDataModel's equals, so any field it compares that differs causes a
            // rebind.
            override fun areContentsTheSame(oldItem: FirebaseDataModel, newItem: FirebaseDataModel) =
                oldItem == newItem
        }
    }
}
