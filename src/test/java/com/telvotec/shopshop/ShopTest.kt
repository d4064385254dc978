/*
 * Robolectric tests that drive MainActivity the way a user would. Before each test, storeProducts
 * seeds the product collections, and start() builds the activity. The tests then click through the
 * home sections, category results, brand search, the login, register and reset dialogs, and the
 * favourites screen. The private getters re-read the UI on every access, so destination, results,
 * dialog and toast always reflect the latest state rather than a snapshot. start() must run before
 * any helper that touches activity, and openMenShoes() before anything that reads results or
 * resultList. Login is either faked in SharedPreferences by logIn() or done through FirebaseAuth.
 */
package com.telvotec.shopshop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.telvotec.shopshop.adapter.FavoriteAdapter
import com.telvotec.shopshop.adapter.ResultAdapter
import com.telvotec.shopshop.local.favorite.FavoriteDao
import com.telvotec.shopshop.model.FirebaseDataModelRoom
import com.telvotec.shopshop.ui.activity.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ShopTest : AppTest() {
    private lateinit var activity: MainActivity
    /**
     * This is null while the nav controller has no current destination; reading it is only
     * meaningful after start().
     */
    private val destination get() = Navigation.findNavController(activity, R.id.nav_host_fragment_container).currentDestination?.id
    private val resultList get() = activity.findViewById<RecyclerView>(R.id.resultRecycler)
    /**
     * The cast only holds once the result screen is showing; earlier, the RecyclerView lookup or
     * its adapter does not match.
     */
    private val results get() = (resultList.adapter as ResultAdapter).currentList
    /**
     * When a click opens a new dialog, this getter returns the new one. That is why the tests keep
     * the register, login and forgot dialogs in vals before another dialog can replace them.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * This stays null until a toast has been shown, which is what waitFor { toast != null } relies
     * on.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()
    /**
     * The DAO is fetched from the global Koin context, so tests check the same favourites store
     * the app writes to.
     */
    private val favoriteDao get() = GlobalContext.get().get<FavoriteDao>()

    @Before
    fun storeProducts() {
        // Men holds two Shoes and one Clothes product, and Women holds one Shoes product. So Men /
        // Shoes must yield exactly 2 results, proving that both gender and category filter out
        // Mango and Nino.
        replaceCollection("Men", product("Nike", "Shoes", "https://shop.test/nike"),
            product("Adidas", "Shoes", "https://shop.test/adidas"), product("Nino", "Clothes", "https://shop.test/nino"))
        replaceCollection("Women", product("Mango", "Shoes", "https://shop.test/mango"))
    }

    private fun start() {
        // setup() takes the activity through create, start, resume and visible before the test
        // continues.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor()
    }

    /**
     * The default searches the activity window. Dialog buttons are not in that hierarchy, so
     * callers pass the dialog's own decor view.
     */
    private fun click(id: Int, view: View = activity.window.decorView) {
        view.findViewById<View>(id).performClick()
        waitFor()
    }

    /**
     * Home rows are indexed 0 Women, 1 Men, 2 Kids, in the order the section test checks.
     */
    private fun openSection(index: Int) {
        activity.findViewById<LinearLayout>(R.id.homeList).getChildAt(index).performClick()
        waitFor()
    }

    /** Opens Men / Shoes from Home. */
    private fun openMenShoes() {
        // Index 1 opens Men, and item 1 of its category list is Shoes (Clothes, Shoes,
        // Accessories, Designers).
        openSection(1)
        activity.findViewById<RecyclerView>(R.id.menRecycler).itemAt(1).performClick()
        waitFor { results.size == 2 }
    }

    /**
     * This sets the login flag directly instead of going through the dialog. commit() writes
     * synchronously, so the very next click already sees it.
     */
    private fun logIn() = activity.getSharedPreferences("loginStatus", Context.MODE_PRIVATE).edit().putBoolean("login", true).commit()

    /**
     * The !! makes the test fail if the latest dialog lacks this field.
     */
    private fun type(id: Int, text: String) = dialog.findViewById<EditText>(id)!!.setText(text)

    @Test
    fun startShowsHomeSubscribesAndTheBottomMenuNavigates() {
        start()
        assertEquals(R.id.homeFragment, destination)
        assertTrue("SHOPSHOP" in FirebaseMessaging.getInstance().topics)
        val bottomMenu = activity.findViewById<BottomNavigationView>(R.id.bottomMenu)
        // Setting selectedItemId goes through the same selection handling as a tap on the menu.
        bottomMenu.selectedItemId = R.id.favoriteFragment
        waitFor()
        assertEquals(R.id.favoriteFragment, destination)
        bottomMenu.selectedItemId = R.id.homeFragment
        waitFor()
        assertEquals(R.id.homeFragment, destination)
    }

    @Test
    fun eachSectionShowsItsCategoriesAndBackReturnsHome() {
        start()
        listOf(
            Triple(R.id.womenFragment, R.id.womenRecycler, R.id.imgWomenBack),
            Triple(R.id.menFragment, R.id.menRecycler, R.id.imgMenBack),
            Triple(R.id.kidsFragment, R.id.kidsRecycler, R.id.imgKidsBack)
        ).forEachIndexed { index, (section, list, back) ->
            openSection(index)
            assertEquals(section, destination)
            val categories = activity.findViewById<RecyclerView>(list)
            assertEquals(listOf("Clothes", "Shoes", "Accessories", "Designers"), (0..3).map { categories.itemAt(it).label(R.id.txtCategory) })
            click(back)
            assertEquals(R.id.homeFragment, destination)
        }
    }

    @Test
    fun spanishCategoriesFindTheEnglishStoredProducts() {
        start()
        // The switch starts checked, and one click unchecks it. The labels then switch to Spanish.
        click(R.id.slider)
        assertFalse(activity.findViewById<SwitchCompat>(R.id.slider).isChecked)
        assertEquals("Hombres", activity.findViewById<LinearLayout>(R.id.homeList).getChildAt(1).label(R.id.txtCategory))
        openSection(1)
        val shoes = activity.findViewById<RecyclerView>(R.id.menRecycler).itemAt(1)
        assertEquals("Zapatos", shoes.label(R.id.txtCategory))
        shoes.performClick()
        // Even with the Spanish label "Zapatos", the results are the products stored under
        // "Shoes". So the query uses the English category, not the displayed text.
        waitFor { results.size == 2 }
        assertEquals("Hombres Zapatos", activity.findViewById<TextView>(R.id.txtResult).text.toString())
        assertEquals(setOf("Nike", "Adidas"), results.map { it.brand }.toSet())
    }

    @Test
    fun aCategoryShowsOnlyItsSectionsProductsAndAFailedQueryToasts() {
        start()
        openMenShoes()
        assertEquals("Men Shoes", activity.findViewById<TextView>(R.id.txtResult).text.toString())
        assertEquals(setOf("https://shop.test/nike", "https://shop.test/adidas"), results.map { it.productLink }.toSet())
        // The progress bar must be hidden both after a successful load and, below, after a
        // failure.
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressbar).visibility)

        click(R.id.imgBack)
        // An empty gender makes the collection path empty. The Firestore stub then fails get()
        // with the message asserted as a toast.
        Navigation.findNavController(activity, R.id.nav_host_fragment_container).navigate(
            R.id.action_menFragment_to_resultFragment, Bundle().apply { putString("gender", ""); putString("categorie", "Shoes") })
        waitFor { toast != null }
        assertEquals("Invalid collection reference: the path is empty", toast)
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressbar).visibility)
    }

    @Test
    fun brandSearchNarrowsTheResultsAndBackReturnsToTheSection() {
        start()
        openMenShoes()
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menuSearch)
        assertTrue(search.isVisible)
        (search.actionView as SearchView).setQuery("ni", false)
        waitFor { results.size == 1 }
        assertEquals(listOf("Nike"), results.map { it.brand })
        click(R.id.imgBack)
        assertEquals(R.id.menFragment, destination)
    }

    @Test
    fun aProductTapAsksForLoginThenOpensItsLink() {
        start()
        openMenShoes()
        resultList.itemAt(0).performClick()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<View>(R.id.editTxtUserEmail))
        // While logged out, tapping a product starts no activity and only shows the login dialog.
        assertNull(shadowOf(activity).nextStartedActivity)
        click(R.id.btnUserClose, dialog.window!!.decorView)
        assertFalse(dialog.isShowing)

        logIn()
        resultList.itemAt(0).performClick()
        // nextStartedActivity removes the intent from Robolectric's queue, so it can be read only
        // once.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(results[0].productLink, intent.dataString)
    }

    @Test
    fun registerThenSignInFromThePrefilledLoginDialog() {
        // This account exists before the app starts, so registering the same email must fail.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@shop.test", "secret1")
        start()
        openMenShoes()
        resultList.itemAt(0).performClick()
        // Pressing login with both fields empty only produces the fill_fields toast.
        click(R.id.btnUserLogin, dialog.window!!.decorView)
        assertEquals(activity.getString(R.string.fill_fields), toast)
        // Register, back, and register again checks the round trip between the two dialogs.
        click(R.id.txtUserRegister, dialog.window!!.decorView)
        click(R.id.viewBackRegister, dialog.window!!.decorView)
        click(R.id.txtUserRegister, dialog.window!!.decorView)
        val register = dialog
        type(R.id.editTxtRegisterEmail, "taken@shop.test")
        type(R.id.editTxtRegisterPw, "secret1")
        // The taken email is rejected, and the register dialog stays open for another try.
        click(R.id.btnRegister, register.window!!.decorView)
        assertEquals(activity.getString(R.string.register_failed), toast)
        assertTrue(register.isShowing)
        // Only the email changes; the password field still holds "secret1".
        type(R.id.editTxtRegisterEmail, "buyer@shop.test")
        click(R.id.btnRegister, register.window!!.decorView)
        assertFalse(register.isShowing)

        // After a successful registration, the latest dialog is a login dialog prefilled with the
        // new email.
        val login = dialog
        assertEquals("buyer@shop.test", login.findViewById<EditText>(R.id.editTxtUserEmail)!!.text.toString())
        // "wrong12" is long enough but does not match the stored password.
        type(R.id.editTxtUserPw, "wrong12")
        click(R.id.btnUserLogin, login.window!!.decorView)
        assertEquals(activity.getString(R.string.login_failed), toast)
        assertTrue(login.isShowing)
        type(R.id.editTxtUserPw, "secret1")
        click(R.id.btnUserLogin, login.window!!.decorView)
        assertEquals(activity.getString(R.string.login_success), toast)
        assertFalse(login.isShowing)
        // A real sign-in sets the same flag that logIn() fakes.
        assertTrue(activity.getSharedPreferences("loginStatus", Context.MODE_PRIVATE).getBoolean("login", false))
    }

    @Test
    fun aResetMailGoesOnlyToARegisteredEmail() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reset@shop.test", "secret1")
        start()
        openMenShoes()
        resultList.itemAt(0).performClick()
        click(R.id.txtUserForgetPw, dialog.window!!.decorView)
        val forgot = dialog
        // An address that was never registered gets reset_failed and keeps the dialog open.
        type(R.id.editTxtForgotEmail, "nobody@shop.test")
        click(R.id.btnForgotSend, forgot.window!!.decorView)
        assertEquals(activity.getString(R.string.reset_failed), toast)
        assertTrue(forgot.isShowing)
        type(R.id.editTxtForgotEmail, "reset@shop.test")
        click(R.id.btnForgotSend, forgot.window!!.decorView)
        assertEquals(activity.getString(R.string.reset_sent), toast)
        assertFalse(forgot.isShowing)
    }

    @Test
    fun theStarAddsAndRemovesAFavouriteWhenLoggedIn() {
        start()
        openMenShoes()
        // The star is looked up once and reused, so the later asserts check the same view's
        // drawable as it changes.
        val star = resultList.itemAt(0).findViewById<ImageView>(R.id.imgAction)
        star.performClick()
        assertTrue(dialog.isShowing)
        click(R.id.btnUserClose, dialog.window!!.decorView)

        logIn()
        val link = results[0].productLink
        star.performClick()
        // The favourite is written off the main thread, so the test polls the DAO by link until
        // the row appears. Calls to the DAO are wrapped in runBlocking.
        waitFor { runBlocking { favoriteDao.getItemId(link) } != null }
        assertEquals(results[0].brand, runBlocking { favoriteDao.getItemId(link) }?.brand)
        // createdFromResId tells which drawable resource the star now shows.
        assertEquals(R.drawable.star_on, shadowOf(star.drawable).createdFromResId)
        star.performClick()
        waitFor { runBlocking { favoriteDao.getItemId(link) } == null }
        assertNull(runBlocking { favoriteDao.getItemId(link) })
        assertEquals(R.drawable.star_off, shadowOf(star.drawable).createdFromResId)
    }

    @Test
    fun favouritesOpenTheirLinkAreDeletedAndBackReturnsHome() {
        start()
        // The favourite is inserted straight into the DAO, so the screen must load it from the
        // database rather than from a tap.
        runBlocking { favoriteDao.insert(FirebaseDataModelRoom(0, "Shoes", "", "Nike", "Nike Shoes", "https://shop.test/nike", "")) }
        activity.findViewById<BottomNavigationView>(R.id.bottomMenu).selectedItemId = R.id.favoriteFragment
        waitFor()
        val list = activity.findViewById<RecyclerView>(R.id.favoriteRecycler)
        // The list fills asynchronously; this waits for the single inserted row.
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals("Nike", list.itemAt(0).label(R.id.txtBrand))
        list.itemAt(0).performClick()
        assertEquals("https://shop.test/nike", shadowOf(activity).nextStartedActivity.dataString)
        // On a favourite row, imgAction deletes the entry instead of toggling it.
        list.itemAt(0).findViewById<View>(R.id.imgAction).performClick()
        waitFor { (list.adapter as FavoriteAdapter).currentList.isEmpty() }
        assertTrue((list.adapter as FavoriteAdapter).currentList.isEmpty())
        click(R.id.imgBackFavorite)
        assertEquals(R.id.homeFragment, destination)
    }
}
