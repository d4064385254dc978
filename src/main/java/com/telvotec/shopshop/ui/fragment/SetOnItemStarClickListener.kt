/*
 * Implements the star callback that ResultAdapter invokes, as a function type so an instance can
 * be passed where a lambda is expected. It rereads the login flag on every click, builds a
 * favourite from the product, and asks RoomFavoriteViewModel whether the link is new before
 * inserting or deleting and repainting the star it was given.
 */
package com.telvotec.shopshop.ui.fragment

import android.content.Context
import android.widget.ImageView
import com.telvotec.shopshop.R
import com.telvotec.shopshop.model.FirebaseDataModel
import com.telvotec.shopshop.model.FirebaseDataModelRoom
import com.telvotec.shopshop.utils.Status

/**
 * A product's star: logged in, it adds the product to the favourites or, when its link is stored,
 * removes it, and shows the star on or off; logged out, it opens the login dialog.
 */
class SetOnItemStarClickListener(private val fragment: ResultFragment) :
        (FirebaseDataModel, ImageView) -> Unit {

    override fun invoke(item: FirebaseDataModel, star: ImageView) {
        // Read again from preferences on each click, so a login completed in a dialog since the
        // last click is seen.
        fragment.loginStatus = fragment.requireContext()
            .getSharedPreferences("loginStatus", Context.MODE_PRIVATE).getBoolean("login", false)
        if (!fragment.loginStatus) {
            fragment.starClickListener()
            return
        }
        // favorite_id is left to its default; removal below goes by link, so the unset id does not
        // matter for it.
        val favorite = FirebaseDataModelRoom(
            category = item.category,
            subCategory = item.subCategory,
            brand = item.brand,
            productName = item.productName,
            productLink = item.productLink,
            _imageLink = item.imageLink
        )
        // insertOrDelete only reports; this callback performs the write. As RoomTest shows, data
        // true means the link is not stored yet and false means it is.
        fragment.roomViewModel.insertOrDelete(favorite).observe(fragment.viewLifecycleOwner) {
            // Loading and error states leave the star as it is.
            if (it?.status == Status.SUCCESS) {
                if (it.data == true) {
                    fragment.roomViewModel.insert(favorite)
                    star.setImageResource(R.drawable.star_on)
                } else {
                    fragment.roomViewModel.deleteWithLink(item.productLink)
                    star.setImageResource(R.drawable.star_off)
                }
            }
        }
    }
}
