/*
 * Drives AdminActivity through its buttons against the Firestore collection Deneme, which start
 * resets to one Nike product before each test. Every click idles the main looper so callbacks and
 * snackbars land before assertions, and waitFor polls where results arrive later. Besides check,
 * add, update, delete and clear on the form, two AdminViewmodel calls are made directly through
 * Koin.
 */
package com.admin

import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.admin.viewmodel.AdminViewmodel
import com.telvotec.shopshop.AppTest
import com.telvotec.shopshop.R
import com.telvotec.shopshop.model.FirebaseDataModel
import com.telvotec.shopshop.utils.ResponseData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

class AdminTest : AppTest() {
    private lateinit var activity: AdminActivity
    /**
     * Order matters: fill assigns values to these fields by position, and the check test compares
     * the form in this same order.
     */
    private val fields = listOf(R.id.editTxtImageLink, R.id.editTxtBrand, R.id.editTxtCategory,
        R.id.editTxtProductLink, R.id.editTxtProductName, R.id.editTxtSubCategory)
    /**
     * Reads the collection afresh on each access; .result is read straight away, so this getter
     * relies on the get task having completed by then.
     */
    private val records get() = firestore.collection("Deneme").get().result!!.toObjects(FirebaseDataModel::class.java)
    /**
     * Null when no snackbar is showing, so a comparison with a message fails until one appears.
     */
    private val snackbar get() = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Before
    fun start() {
        replaceCollection("Deneme", product("Nike", "Shoes", "https://shop.test/nike"))
        activity = Robolectric.buildActivity(AdminActivity::class.java).setup().get()
    }

    private fun field(id: Int) = activity.findViewById<EditText>(id)

    /**
     * zip pairs by position and stops at the shorter side, so passing fewer values leaves the
     * remaining fields untouched.
     */
    private fun fill(vararg values: String) = fields.zip(values).forEach { (id, value) -> field(id).setText(value) }

    private fun click(id: Int) {
        activity.findViewById<TextView>(id).performClick()
        waitFor()
    }

    /**
     * Selects the Men radio button before Check, then waits until Check has filled the brand
     * field.
     */
    private fun checkNike() {
        click(R.id.radioBtnMen)
        field(R.id.editTxtImageLink).setText("https://shop.test/nike.jpg")
        click(R.id.btnCheck)
        waitFor { field(R.id.editTxtBrand).text.isNotEmpty() }
    }

    @Test
    fun checkFillsTheFormFromTheRecordOrSaysThereIsNone() {
        // Check with an empty form gives the toast asserted below.
        click(R.id.btnCheck)
        assertEquals("Boş", ShadowToast.getTextOfLatestToast())
        checkNike()
        // subCategory is empty because product() stores it empty.
        assertEquals(listOf("https://shop.test/nike.jpg", "Nike", "Shoes", "https://shop.test/nike", "Nike Shoes", ""),
            fields.map { field(it).text.toString() })

        // An unknown image link ends in the not-found snackbar and clears the image link field.
        field(R.id.editTxtImageLink).setText("https://shop.test/none.jpg")
        click(R.id.btnCheck)
        waitFor { snackbar == "Kayıt Bulunamadı !" }
        assertEquals("Kayıt Bulunamadı !", snackbar)
        assertEquals("", field(R.id.editTxtImageLink).text.toString())
    }

    @Test
    fun addStoresANewRecordOnlyWithTheRequiredFields() {
        // productName, the fifth value, is empty, so this first Add must be refused and nothing
        // stored.
        fill("https://shop.test/puma.jpg", "Puma", "Shoes", "https://shop.test/puma", "", "Running")
        click(R.id.btnAdd)
        assertEquals("Eksik alanları doldurun !", snackbar)
        // Still only the record from start.
        assertEquals(1, records.size)
        field(R.id.editTxtProductName).setText("Puma Shoes")
        click(R.id.btnAdd)
        waitFor { records.size == 2 }
        // The expected record in constructor order: category, subCategory, brand, productName,
        // productLink, imageLink.
        assertEquals(FirebaseDataModel("Shoes", "Running", "Puma", "Puma Shoes", "https://shop.test/puma", "https://shop.test/puma.jpg"),
            records.single { it.brand == "Puma" })
    }

    @Test
    fun updateWritesTheChangedFieldsToTheCheckedRecord() {
        // An Update after a Check that found nothing must show the error snackbar.
        click(R.id.radioBtnMen)
        field(R.id.editTxtImageLink).setText("https://shop.test/none.jpg")
        click(R.id.btnCheck)
        click(R.id.btnUpdate)
        waitFor { snackbar == "Hata oluştu !" }
        assertEquals("Hata oluştu !", snackbar)
        checkNike()
        field(R.id.editTxtBrand).setText("Nike Air")
        field(R.id.editTxtSubCategory).setText("Sneakers")
        click(R.id.btnUpdate)
        // Only brand and subCategory change; the single remaining record keeps every other field.
        waitFor { records[0].brand == "Nike Air" }
        assertEquals(FirebaseDataModel("Shoes", "Sneakers", "Nike Air", "Nike Shoes", "https://shop.test/nike", "https://shop.test/nike.jpg"), records.single())
    }

    @Test
    fun deleteRemovesTheRecordWithTheTypedLink() {
        // Delete goes by the link typed in the image link field, with no Check first.
        field(R.id.editTxtImageLink).setText("https://shop.test/nike.jpg")
        click(R.id.btnDelete)
        waitFor { records.isEmpty() }
        assertTrue(records.isEmpty())
        assertEquals("", field(R.id.editTxtImageLink).text.toString())

        // Deleting the same link again finds no record and shows the error snackbar.
        field(R.id.editTxtImageLink).setText("https://shop.test/nike.jpg")
        click(R.id.btnDelete)
        waitFor { snackbar == "Hata Oluştu !" }
        assertEquals("Hata Oluştu !", snackbar)
    }

    @Test
    fun checkResultReachesACallerOffTheMainThread() {
        lateinit var result: LiveData<ResponseData<List<FirebaseDataModel>>>
        // The view model is called from a plain thread, yet its LiveData must still deliver to a
        // main-thread observer; join makes sure result is assigned before observing.
        thread { result = GlobalContext.get().get<AdminViewmodel>().checkData("Deneme", "https://shop.test/nike.jpg") }.join()
        val brands = mutableListOf<String>()
        result.observeForever { it.data?.forEach { product -> brands += product.brand } }
        waitFor { brands.isNotEmpty() }
        assertEquals(listOf("Nike"), brands)
    }

    @Test
    fun clearEmptiesAllSixFields() {
        fill("a", "b", "c", "d", "e", "f")
        click(R.id.btnClear)
        assertTrue(fields.all { field(it).text.isEmpty() })
    }

    @Test
    fun addNewPropertySetsCheckFavoriteFalseOnEveryRecord() {
        // One document already has checkFavorite true and the other lacks the field, so both must
        // end up false.
        replaceCollection("Props", mapOf("brand" to "A", "checkFavorite" to true), mapOf("brand" to "B"))
        GlobalContext.get().get<AdminViewmodel>().addNewProperty("Props")
        // Counts only documents whose field is exactly false, so the count reaches 2 only when
        // both were written.
        val unstarred = { firestore.collection("Props").whereEqualTo("checkFavorite", false).get().result!!.documents.size }
        waitFor { unstarred() == 2 }
        assertEquals(2, unstarred())
    }
}
