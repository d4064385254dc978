/*
 * Lists kids' categories in a two-column staggered grid and, on a tap, opens the result screen
 * with the tapped category. The language flag, read from preferences in onCreate, picks both the
 * category list and the gender label passed along, so onCreate must run before the view is built.
 * The back image returns home, and on resume the activity's toolbar and star image are hidden.
 */
package com.telvotec.shopshop.ui.fragment

import android.content.Context
import android.content.SharedPreferences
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

import java.util.ArrayList

class KidsFragment : Fragment(R.layout.fragment_kids) {
    private lateinit var categoriesAdapter: CategoriesAdapter
    private lateinit var list: ArrayList<CategoriesModel>
    /**
     * Defaults to true when the stored flag is absent, and is read once in onCreate.
     */
    private var language: Boolean = true


    /**
     * The bundle keys must match what the result screen reads. The gender text follows the
     * language flag, so with language false the label sent differs from "Kids".
     */
    private val onItemClick: (String) -> Unit = {
        val bundle = Bundle()
        bundle.putInt("position", 3)
        if(language){
            bundle.putString("gender","Kids")
        }else{
            bundle.putString("gender","Niños")
        }
        bundle.putString("categorie", it)
        val navController = NavHostFragment.findNavController(this)
        navController.navigate(R.id.action_kidsFragment_to_resultFragment, bundle)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeAdapter()

        view.findViewById<ImageView>(R.id.imgKidsBack)
            .setOnClickListener {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_kidsFragment_to_homeFragment)
            }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE

        requireActivity().findViewById<ImageView>(R.id.imgStar).visibility = View.INVISIBLE


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPreferences: SharedPreferences =
            requireContext().getSharedPreferences("languageType", Context.MODE_PRIVATE)
        language = sharedPreferences.getBoolean("language", true)

        // Built once per fragment instance, so a language change only shows after the fragment is
        // created again.
        list = LanguageControl.languageKidsCategoryList(language)
    }

    private fun initializeAdapter() {
        view?.findViewById<RecyclerView>(R.id.kidsRecycler)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.kidsRecycler)?.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Uses list, which onCreate fills. Android calls onCreate before onViewCreated, so the
        // lateinit is already set here.
        categoriesAdapter = CategoriesAdapter(list, onItemClick)
        view?.findViewById<RecyclerView>(R.id.kidsRecycler)?.adapter = categoriesAdapter
    }
}
