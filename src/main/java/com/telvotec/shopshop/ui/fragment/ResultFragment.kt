/*
 * Shows a two-column grid of products for the gender and category passed in the fragment
 * arguments, loaded through FirebaseViewModel, and lets the toolbar search view filter them by
 * brand. onCreate reads the arguments and a stored language flag and derives English search
 * labels; onViewCreated builds the adapter, starts the category load and wires the search view and
 * the back arrow. Tapping an item opens its link only when the stored login flag is true;
 * otherwise it opens a login dialog, which can hand off to register and forgot-password dialogs,
 * each built fresh on every call. The star and dialog-button handlers are separate classes
 * constructed with this fragment, and members marked internal are visible to them within the
 * module.
 */
package com.telvotec.shopshop.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.firebase.auth.FirebaseAuth
import com.telvotec.shopshop.R
import com.telvotec.shopshop.adapter.ResultAdapter
import com.telvotec.shopshop.model.FirebaseDataModel
import com.telvotec.shopshop.utils.CustomAlertDialog
import com.telvotec.shopshop.utils.Status
import com.telvotec.shopshop.viewmodel.FirebaseViewModel
import com.telvotec.shopshop.viewmodel.RoomFavoriteViewModel

import java.util.Locale

import org.koin.androidx.viewmodel.ext.android.viewModel

class ResultFragment : Fragment(R.layout.fragment_result) {

    private val firebaseViewModel: FirebaseViewModel by viewModel()
    /**
     * Set by getData to the gender label it queries with, after the same Spanish-to-English
     * conversion used for englishGender.
     */
    private var resultGender: String = ""
    /**
     * Defaults to true when the "language" preference is absent, so labels are then passed through
     * unconverted.
     */
    private var languageStatus: Boolean = true
    /**
     * Picks the back-navigation target: 1 women, 2 men, 3 kids. getInt yields 0 when the key is
     * missing.
     */
    private var position: Int = 0
    internal lateinit var firebaseAuth: FirebaseAuth
    internal val roomViewModel: RoomFavoriteViewModel by viewModel()
    private lateinit var resultAdapter: ResultAdapter
    private var gender: String = ""
    private var category: String = ""
    private var englishCategory: String = ""
    private var englishGender: String = ""
    /**
     * Holds only the latest search query's LiveData so its observer can be removed before the next
     * search starts.
     */
    private var searchResult: LiveData<List<FirebaseDataModel>>? = null
    internal var loginStatus: Boolean = false
    /**
     * Receives the tapped item's link. The "login" flag is reread on every tap, so a login stored
     * after the screen opened is honoured without a reload.
     */
    private val setOnItemClickListener: (String) -> Unit = {
        val loginPreferences = requireContext().getSharedPreferences(
            "loginStatus",
            Context.MODE_PRIVATE
        )
        this.loginStatus = loginPreferences.getBoolean("login", false)
        if (this.loginStatus) {
            val uri = Uri.parse(it)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } else starClickListener()
    }

    /**
     * Created once and shared by every ResultAdapter this fragment builds, including those rebuilt
     * in initializeRecycler.
     */
    private val setOnItemStarClickListener: (FirebaseDataModel, ImageView) -> Unit =
        SetOnItemStarClickListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAuth = FirebaseAuth.getInstance()
        // With no arguments, gender and category stay "". A missing key gives null, which toString
        // turns into the text "null", not "".
        arguments?.apply {
            gender = getString("gender").toString()
            category = getString("categorie").toString()
            position = this.getInt("position")
        }
        val sharedPref =
            requireContext().getSharedPreferences("languageType", Context.MODE_PRIVATE)
        languageStatus = sharedPref.getBoolean("language", true)
        if (!languageStatus) {
            // englishGender and englishCategory always hold English values for search. An
            // unrecognised Spanish label maps to "", which disables search (see searchData).
            englishCategory = spanishCategoryConvertEnglish(languageStatus, category)
            englishGender = spanishGenderConvertEnglish(languageStatus, gender)
        } else {
            englishCategory = category
            englishGender = gender
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.resultRecycler).setHasFixedSize(true)
        // The adapter is created here so searchData can submit results before the first category
        // load succeeds; initializeRecycler later replaces it.
        resultAdapter = ResultAdapter(setOnItemClickListener, setOnItemStarClickListener)
        requireView().findViewById<RecyclerView>(R.id.resultRecycler).adapter = resultAdapter
        // The title shows the labels as received, in the user's language, not the converted
        // English ones.
        requireView().findViewById<TextView>(R.id.txtResult).text = "$gender $category"
        Log.e("GenderCategory", "$englishGender $englishCategory")
        getData(languageStatus, category)
        // Must run after resultAdapter is assigned, because the search callbacks call submitList
        // on it.
        searchItem()
        // The back arrow belongs to the activity, so its listener is replaced each time this view
        // is created. Any position other than 1 to 3 maps to 0.
        requireActivity().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            val id = when (position) {
                1 -> R.id.action_resultFragment_to_womenFragment
                2 -> R.id.action_resultFragment_to_menFragment
                3 -> R.id.action_resultFragment_to_kidsFragment
                else -> 0
            }
            NavHostFragment.findNavController(this).navigate(id)
        }
    }

    /**
     * Runs every time the fragment returns to the front, showing the search menu item and back
     * controls and hiding the star, logo and app title.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
        requireActivity().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menuSearch).isVisible = true
        requireActivity().findViewById<ImageView>(R.id.imgStar).visibility = View.GONE
        requireActivity().findViewById<View>(R.id.logo).visibility = View.GONE
        requireActivity().findViewById<TextView>(R.id.shopshop).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgBack).visibility = View.VISIBLE
        requireActivity().findViewById<TextView>(R.id.txtBack).visibility = View.VISIBLE
    }

    /**
     * Only the first character is upper-cased. For example "nike" becomes "Nike" and "a" becomes
     * "A", while "" stays "".
     */
    private fun searchData(search: String) {
        val capitalizedSearch = if (search.isNotEmpty()) {
            (search.substring(0, 1).toUpperCase(Locale.ROOT) +
                    (search.removeRange(0, 1)))
        } else ""
        // Filters by the "brand" field within the current gender and category. It is skipped
        // entirely when no English gender is known. Only the latest query's result is shown.
        searchResult?.removeObservers(this)
        if (englishGender.isNotEmpty()) firebaseViewModel.getSearch(
            englishGender, "brand", englishCategory, capitalizedSearch
        ).also { searchResult = it }.observe(
            this, {
                resultAdapter.submitList(it)
            }
        )
    }

    /**
     * languageStatus is the language flag: true passes labels through, false converts Spanish to
     * English.
     */
    private fun getData(languageStatus: Boolean, category: String) {
        // Recomputes the conversion from the passed flag and category; with the same inputs it
        // matches englishCategory and englishGender.
        val cate = spanishCategoryConvertEnglish(languageStatus, category)
        resultGender = spanishGenderConvertEnglish(languageStatus, gender)
        Log.e("Result Category", cate)
        Log.e("Result Gender:", resultGender)
        // Queries the "category" field. The observer follows the view's lifecycle: LOADING shows
        // the progress bar, SUCCESS hides it and rebuilds the grid, and ERROR hides it and shows
        // the error text.
        firebaseViewModel.getData(
            resultGender, "category", cate
        ).observe(
            viewLifecycleOwner, {
                when (it.status) {
                    Status.LOADING -> requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
                    Status.SUCCESS -> {
                        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        initializeRecycler(it.data)
                    }
                    Status.ERROR -> {
                        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                        Toast.makeText(
                            requireContext(),
                            it.errorMessage.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        )

    }

    /**
     * Returns the category unchanged when the flag is true. Otherwise it maps exactly four Spanish
     * labels by exact, case-sensitive match, for example "Zapatos" to "Shoes", and anything else
     * to "".
     */
    private fun spanishCategoryConvertEnglish(
        languageStatus: Boolean,
        category: String
    ): String {
        if (languageStatus) {
            return category
        } else {
            return when (category) {
                "Ropa" -> "Clothes"
                "Zapatos" -> "Shoes"
                "Accesorios" -> "Accessories"
                "Diseñadoras" -> "Designers"
                else -> ""
            }
        }
    }

    /**
     * Same scheme for gender: true passes it through; false maps "Hombres", "Mujer" and "Niños",
     * for example "Mujer" to "Women", and any other text to "".
     */
    private fun spanishGenderConvertEnglish(
        languageStatus: Boolean,
        gender: String
    ): String {
        if (languageStatus) {
            return gender
        } else {
            return when (gender) {
                "Hombres" -> "Men"
                "Mujer" -> "Women"
                "Niños" -> "Kids"
                else -> ""
            }
        }
    }

    /**
     * Each successful load sets a two-column vertical staggered grid and a new adapter. Because
     * the field is reassigned, later searches submit to this new adapter. A null list is passed on
     * to submitList as is.
     */
    private fun initializeRecycler(result: List<FirebaseDataModel>?) {
        requireView().findViewById<RecyclerView>(R.id.resultRecycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.resultRecycler).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        resultAdapter = ResultAdapter(setOnItemClickListener, setOnItemStarClickListener)
        requireView().findViewById<RecyclerView>(R.id.resultRecycler).adapter = resultAdapter
        resultAdapter.submitList(result)
    }


    private fun searchItem() {
        // Requires the activity toolbar menu to contain menuSearch with a SearchView as its action
        // view; otherwise the cast throws.
        val searchItem = requireActivity().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menuSearch)
        val searchView = searchItem?.actionView as androidx.appcompat.widget.SearchView
        searchView.setOnQueryTextListener(object :
            androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchData(query.toString())
                return true
            }

            // Every text change runs a new query. A null text becomes the string "null" through
            // toString.
            override fun onQueryTextChange(newText: String?): Boolean {
                searchData(newText.toString())
                return true
            }
        })
    }


    /**
     * When both sendMail and sendPw are non-empty, starClickListener pre-fills the login fields
     * with them.
     */
    internal var sendMail: String = ""
    internal var sendPw: String = ""

    /**
     * Inflates a new login dialog on each call. The register and forgot-password links dismiss it
     * before opening their own dialog, so only one of these dialogs is open at a time.
     */
    internal fun starClickListener() {
        val viewAlertDialog =
            LayoutInflater.from(requireContext()).inflate(R.layout.login,null,false)
        val customAlertDialog = CustomAlertDialog(requireContext())
        customAlertDialog.createDialog(viewAlertDialog)
        if (sendMail.isNotEmpty() && sendPw.isNotEmpty()) {
            viewAlertDialog.findViewById<EditText>(R.id.editTxtUserEmail).setText(sendMail)
            viewAlertDialog.findViewById<EditText>(R.id.editTxtUserPw).setText(sendPw)
        }

        viewAlertDialog.findViewById<Button>(R.id.btnUserLogin).setOnClickListener(
            StarClickListenerLogin(
                this,
                viewAlertDialog, customAlertDialog
            )
        )
        viewAlertDialog.findViewById<TextView>(R.id.txtUserRegister).setOnClickListener {
            customAlertDialog.getAlertDialog().dismiss()
            registerClickListener()
        }
        viewAlertDialog.findViewById<Button>(R.id.btnUserClose).setOnClickListener(
            StarClickListenerClose(customAlertDialog)
        )
        viewAlertDialog.findViewById<TextView>(R.id.txtUserForgetPw).setOnClickListener {
            customAlertDialog.getAlertDialog().dismiss()
            forgotClickListener()
        }
    }

    /**
     * The back view dismisses this dialog and reopens the login dialog, so the user can move back
     * and forth between the two.
     */
    private fun registerClickListener() {
        val registerView =
            LayoutInflater.from(requireContext()).inflate(R.layout.register,null,false)
        val alertDialog = CustomAlertDialog(requireContext())
        alertDialog.createDialog(registerView)
        registerView.findViewById<View>(R.id.viewBackRegister).setOnClickListener {
            alertDialog.getAlertDialog().dismiss()
            starClickListener()
        }
        registerView.findViewById<Button>(R.id.btnRegister).setOnClickListener(
            RegisterClickListenerSubmit(
                this,
                registerView, alertDialog
            )
        )
        registerView.findViewById<Button>(R.id.btnRegisterClose).setOnClickListener(
            RegisterClickListenerClose(alertDialog)
        )
    }

    /**
     * Builds the password-reset dialog; sending and closing are handled by separate listener
     * classes that receive the dialog.
     */
    private fun forgotClickListener() {
        val forgotView =
            LayoutInflater.from(requireContext()).inflate(R.layout.forgot_password,null,false)
        val forgotAlert = CustomAlertDialog(requireContext())
        forgotAlert.createDialog(forgotView)
        forgotView.findViewById<Button>(R.id.btnForgotSend).setOnClickListener(
            ForgotClickListenerSend(
                this,
                forgotView, forgotAlert
            )
        )

        // if user want to close resetPassword dialog
        forgotView.findViewById<Button>(R.id.btnForgotClose).setOnClickListener(
            ForgotClickListenerClose(
                forgotAlert
            )
        )
    }

    /**
     * Resolves the string resource and shows it as a short toast; requireContext throws if the
     * fragment is no longer attached.
     */
    internal fun toastMessage(stringId: Int) {
        Toast.makeText(
            requireContext(),
            getString(stringId),
            Toast.LENGTH_SHORT
        ).show()
    }
}
