/*
 * Lists women's clothing categories in a two-column staggered grid and navigates to the result
 * screen when one is chosen. The language flag is read from shared preferences in onCreate and
 * selects both the category list and the gender label sent in the bundle. The view lookups and
 * adapter binding happen in onViewCreated, after the layout exists. onResume hides the toolbar and
 * star icon each time the screen returns.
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

class WomenFragment : Fragment(R.layout.fragment_women) {
    private lateinit var list: ArrayList<CategoriesModel>
    private var language = true
    /**
     * Runs when the adapter reports a tap with the category string. It sends position 1 for this
     * screen, a gender label chosen by the current language flag, and the category under the key
     * "categorie".
     */
    private val setOnItemClickListener = { item: String ->
        val bundle = Bundle()
        bundle.putInt("position", 1)
        if (language) {
            bundle.putString("gender", "Women")
        } else {
            bundle.putString("gender", "Mujer")
        }
        bundle.putString("categorie", item)
        NavHostFragment.findNavController(this).navigate(
            R.id.action_womenFragment_to_resultFragment,
            bundle
        )
    }
    private lateinit var categoriesAdapter: CategoriesAdapter

    override fun onResume() {
        super.onResume()
        requireActivity().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgStar).visibility = View.INVISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        language = requireContext().getSharedPreferences(
            "languageType",
            Context.MODE_PRIVATE
        ).getBoolean("language",true)
        // The list is built once per fragment instance here. A language change only shows after
        // the fragment is created again.
        list = LanguageControl.languageWomenCategoryList(this.language)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeAdapter()
        // Back icon navigates to home through the nav graph action rather than popping the back
        // stack.
        requireView().findViewById<ImageView>(R.id.imgWomenBack).setOnClickListener {
            NavHostFragment.findNavController(this).navigate(
                R.id.action_womenFragment_to_homeFragment
            )
        }
    }

    private fun initializeAdapter() {
        // requireView is safe here only because initializeAdapter is called from onViewCreated,
        // after the view exists.
        requireView().findViewById<RecyclerView>(R.id.womenRecycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.womenRecycler).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        categoriesAdapter = CategoriesAdapter(
            list, setOnItemClickListener
        )
        requireView().findViewById<RecyclerView>(R.id.womenRecycler).adapter = categoriesAdapter
    }
}
