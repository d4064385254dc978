/*
 * Shows men's clothing categories in a two-column staggered grid and opens the result screen with
 * the chosen category. onCreate reads the stored language flag and builds the list from it.
 * onViewCreated binds that list to the recycler through CategoriesAdapter. The click lambda uses
 * the same flag to pick the gender label. onResume hides the activity's toolbar and star icon each
 * time the screen returns.
 */
package com.telvotec.shopshop.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.telvotec.shopshop.R
import com.telvotec.shopshop.adapter.CategoriesAdapter
import com.telvotec.shopshop.model.CategoriesModel
import com.telvotec.shopshop.utils.LanguageControl

class MenFragment : Fragment(R.layout.fragment_men) {
    private lateinit var list: ArrayList<CategoriesModel>
    /**
     * Given to CategoriesAdapter as its item callback. It reads language when invoked, not when
     * declared, so it sees the value set in onCreate even though the field is declared below.
     * Position 2 marks this screen; WomenFragment sends 1.
     */
    private val setOnItemClickListener = { item: String ->
        val bundle = Bundle()
        bundle.putInt("position", 2)
        if (language) {
            bundle.putString("gender", "Men")
        } else {
            bundle.putString("gender", "Hombres")
        }
        bundle.putString("categorie", item)
        NavHostFragment.findNavController(this).navigate(
            R.id.action_menFragment_to_resultFragment,
            bundle
        )
    }
    private lateinit var categoriesAdapter: CategoriesAdapter
    private var language = true
    override fun onResume() {
        super.onResume()
        requireActivity().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgStar).visibility = View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing preference falls back to true, matching the field's initial value.
        language = requireContext().getSharedPreferences(
            "languageType",
            Context.MODE_PRIVATE
        ).getBoolean("language", true)

        // Must run before onViewCreated, because initializeAdapter reads the lateinit list and
        // would throw if it were unset.
        list = LanguageControl.languageMenCategoryList(language)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeAdapter()
        requireView().findViewById<ImageView>(R.id.imgMenBack).setOnClickListener {
            NavHostFragment.findNavController(this).navigate(
                R.id.action_menFragment_to_homeFragment
            )
        }
    }


    private fun initializeAdapter() {
        val rvMen = requireView().findViewById<RecyclerView>(R.id.menRecycler)
        // Tells RecyclerView that item changes never resize the recycler itself, so it can skip
        // relayout of its parent.
        rvMen.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.menRecycler).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        categoriesAdapter = CategoriesAdapter(
            list, setOnItemClickListener
        )
        requireView().findViewById<RecyclerView>(R.id.menRecycler).adapter = categoriesAdapter
    }
}
