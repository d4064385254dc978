/*
 * Builds the three section rows by hand into a LinearLayout and rebuilds them whenever the
 * language switch flips, mapping each row's position to a navigation action. The switch state is
 * kept in SharedPreferences so the choice survives restarts, and onResume resets the activity's
 * shared toolbar and header views for this screen every time it returns to the foreground.
 */
package com.telvotec.shopshop.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.telvotec.shopshop.R
import com.telvotec.shopshop.model.HomeGenderModel

/**
 * Start screen: the Women, Men and Kids sections, and the language slider whose flag
 * ("languageType"/"language", true English) the other screens read.
 */
class HomeFragment : Fragment(R.layout.fragment_home) {
    /**
     * Indexed in parallel with actions and the label lists, position 0 Women, 1 Men, 2 Kids;
     * reordering one list without the others sends a row to the wrong section.
     */
    private val backgrounds = listOf(R.drawable.bg_women, R.drawable.bg_men, R.drawable.bg_kids)
    private val actions = listOf(
        R.id.action_homeFragment_to_womenFragment,
        R.id.action_homeFragment_to_menFragment,
        R.id.action_homeFragment_to_kidsFragment
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sharedPreferences =
            requireContext().getSharedPreferences("languageType", Context.MODE_PRIVATE)
        val slider = view.findViewById<SwitchCompat>(R.id.slider)
        // Defaults to true, so a first start shows the English labels.
        slider.isChecked = sharedPreferences.getBoolean("language", true)
        // Drawn once for the stored state, because setting isChecked before the listener is
        // attached does not trigger it.
        showSections(slider.isChecked)
        // Saves before redrawing, so the new flag is already readable when a section screen is
        // opened.
        slider.setOnCheckedChangeListener { _, language ->
            sharedPreferences.edit().putBoolean("language", language).apply()
            showSections(language)
        }
    }

    private fun showSections(language: Boolean) {
        val labels = if (language) listOf("Women", "Men", "Kids") else listOf("Mujer", "Hombres", "Niños")
        val homeList = requireView().findViewById<LinearLayout>(R.id.homeList)
        // Cleared before adding, otherwise each toggle would append another three rows.
        homeList.removeAllViews()
        // zip stops at the shorter list; with three labels and three backgrounds every section
        // gets a row. For index 1 the row shows bg_men with "Men" or "Hombres" and navigates with
        // the men action.
        labels.zip(backgrounds) { label, background -> HomeGenderModel(label, background) }
            .forEachIndexed { index, section ->
                val item = layoutInflater.inflate(R.layout.item_category, homeList, false)
                item.findViewById<ImageView>(R.id.imgCategory).setImageResource(section.background)
                item.findViewById<TextView>(R.id.txtCategory).text = section.gender
                item.setOnClickListener {
                    // index is captured per row, so each row keeps its own action however often
                    // the list is rebuilt.
                    NavHostFragment.findNavController(this).navigate(actions[index])
                }
                homeList.addView(item)
            }
    }

    override fun onResume() {
        super.onResume()
        // These views belong to the activity, not this fragment; resetting them on every resume
        // restores the home layout after any other screen has changed them.
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.visibility = View.VISIBLE
        // Search is not offered on the home screen; the item stays in the menu but hidden.
        toolbar.menu.findItem(R.id.menuSearch).isVisible = false
        requireActivity().findViewById<View>(R.id.logo).visibility = View.VISIBLE
        requireActivity().findViewById<View>(R.id.shopshop).visibility = View.VISIBLE
        requireActivity().findViewById<View>(R.id.imgStar).visibility = View.VISIBLE
        requireActivity().findViewById<View>(R.id.imgBack).visibility = View.GONE
        requireActivity().findViewById<View>(R.id.txtBack).visibility = View.GONE
    }
}
