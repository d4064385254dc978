/*
 * Shows the saved favorites in a two-column staggered grid and keeps the grid current by observing
 * the view model's favorites LiveData. Tapping an item opens its product link in an external
 * viewer, and delete taps go back through the view model. The back image returns to the home
 * screen. On resume it hides the activity's toolbar and star image.
 */
package com.telvotec.shopshop.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.telvotec.shopshop.R
import com.telvotec.shopshop.adapter.FavoriteAdapter
import com.telvotec.shopshop.model.FirebaseDataModelRoom
import com.telvotec.shopshop.viewmodel.RoomFavoriteViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteFragment : Fragment(R.layout.fragment_favorite) {

    private val roomViewModel: RoomFavoriteViewModel by viewModel()
    private lateinit var favoriteAdapter: FavoriteAdapter

    /**
     * The parsed link goes to whichever app handles ACTION_VIEW for it.
     */
    private val onItemClickLink: (String) -> Unit = {
        val url = Uri.parse(it)
        val intent = Intent(Intent.ACTION_VIEW, url)
        startActivity(intent)
    }

    private val onItemDeleteModel: (FirebaseDataModelRoom) -> Unit = {
        roomViewModel.delete(it)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before observing, since LiveData can deliver its current list to
        // a new observer right away.
        initializeAdapter()
        // viewLifecycleOwner removes the observer when the view is destroyed, so a destroyed
        // view's adapter is not fed.
        roomViewModel.favorites.observe(viewLifecycleOwner, Observer {
            favoriteAdapter.submitList(it)
        })


        view.findViewById<ImageView>(R.id.imgBackFavorite)
            .setOnClickListener {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_favoriteFragment_to_homeFragment)
            }




    }

    private fun initializeAdapter() {
        view?.findViewById<RecyclerView>(R.id.favoriteRecycler)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.favoriteRecycler)?.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        favoriteAdapter = FavoriteAdapter(onItemClickLink, onItemDeleteModel)
        view?.findViewById<RecyclerView>(R.id.favoriteRecycler)?.adapter = favoriteAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first display, so the activity's shared views are
        // hidden again whenever the user comes back to this screen.
        requireActivity().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgStar).visibility = View.INVISIBLE
    }


}
