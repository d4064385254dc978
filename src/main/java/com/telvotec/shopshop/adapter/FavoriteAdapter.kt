/*
 * Lists stored favourites by reusing ResultAdapter's product row and view holder, and turns the
 * star into a delete control when each row is created. ListAdapter diffs each submitted list off
 * the main thread by favorite_id, so a row is rebound only when its stored item changes.
 */
package com.telvotec.shopshop.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.telvotec.shopshop.R
import com.telvotec.shopshop.model.FirebaseDataModelRoom

/**
 * Stored favourites: a tap hands on the product link, the delete control hands on the item.
 */
class FavoriteAdapter(
    private val onItemClick: (String) -> Unit,
    private val onDelete: (FirebaseDataModelRoom) -> Unit
) : ListAdapter<FirebaseDataModelRoom, ResultAdapter.ViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ResultAdapter.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
    ).apply {
        // Done once per holder rather than on every bind, since every row of this list shows the
        // same delete icon and label.
        star.setImageResource(R.drawable.ic_delete)
        itemView.findViewById<TextView>(R.id.txtAction).setText(R.string.delete)
    }

    override fun onBindViewHolder(holder: ResultAdapter.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.brand.text = item.brand
        holder.productName.text = item.productName
        // A stored favourite may have no link; orEmpty passes an empty string rather than null.
        holder.itemView.setOnClickListener { onItemClick(item.productLink.orEmpty()) }
        holder.star.setOnClickListener { onDelete(item) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<FirebaseDataModelRoom>() {
            // Identity is the Room key, so two favourites with the same link but different ids
            // count as different rows.
            override fun areItemsTheSame(oldItem: FirebaseDataModelRoom, newItem: FirebaseDataModelRoom) =
                oldItem.favorite_id == newItem.favorite_id

            override fun areContentsTheSame(oldItem: FirebaseDataModelRoom, newItem: FirebaseDataModelRoom) =
                oldItem == newItem
        }
    }
}
