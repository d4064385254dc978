/*
 * Binds a fixed list of CategoriesModel entries into item_category rows, each showing an icon and
 * a label. The adapter only reads the list and has no diffing, so a caller that changes the list
 * must notify the adapter itself.
 */
package com.telvotec.shopshop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvotec.shopshop.R
import com.telvotec.shopshop.model.CategoriesModel

/**
 * A section's category grid; a tap hands the category label to onClick.
 */
class CategoriesAdapter(
    private val list: ArrayList<CategoriesModel>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    /**
     * Looks up the icon and label views once per inflated row, so binding does no view lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.imgCategory)
        val label: TextView = view.findViewById(R.id.txtCategory)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.icon.setImageResource(item.iconId)
        holder.label.text = item.categorie
        // The listener is set again on each bind, so a recycled row always reports the label of
        // the item it now shows.
        holder.itemView.setOnClickListener { onClick(item.categorie) }
    }

    override fun getItemCount() = list.size
}
