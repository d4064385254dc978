/*
 * Provides an admin screen that checks, adds, updates and deletes product records through
 * AdminViewmodel. Each button's call returns LiveData of status-wrapped results, which drives the
 * snackbars, toasts and form fields. The image link serves as the record key. Check and Delete
 * read it from the form into the shared imageLink field, and Update reuses that stored value
 * rather than re-reading the form, so Update does nothing until Check or Delete has stored a
 * non-empty link. Every view model call passes the fixed collection name "Deneme", and the
 * radio-selected collection only gates Check.
 */
package com.admin

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.admin.viewmodel.AdminViewmodel
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.FirebaseFirestore
import com.telvotec.shopshop.R
import com.telvotec.shopshop.model.FirebaseDataModel
import com.telvotec.shopshop.utils.Status
import org.koin.androidx.viewmodel.ext.android.viewModel

class AdminActivity : AppCompatActivity() {

    /**
     * Resolved through Koin's viewModel delegate on first access.
     */
    internal val adminViewmodel: AdminViewmodel by viewModel()
    private lateinit var firestore: FirebaseFirestore
    /**
     * Set from the radio group, and only tested for emptiness before Check runs; it is never
     * passed to the view model.
     */
    var collection = ""
    /**
     * Key of the record being worked on, written by Check and Delete clicks and read by Update;
     * clearing the text fields does not reset it.
     */
    var imageLink = ""
    /**
     * Holds the first record from the latest successful non-empty Check, and reading it before
     * that throws because it is lateinit.
     */
    lateinit var data: FirebaseDataModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin)

        firestore = FirebaseFirestore.getInstance()

        val rgCategory = findViewById<RadioGroup>(R.id.radioGroup2)
        // i is the checked button id; any other id, including -1 when the group is cleared, leaves
        // collection at its previous value.
        rgCategory.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {

                R.id.radioBtnKids -> {
                    collection = "Kids"
                }
                R.id.radioBtnMen -> {
                    collection = "Men"
                }
                R.id.radioBtnWomen -> {
                    collection = "Women"
                }
            }
        }

        val btnClear = findViewById<Button>(R.id.btnClear)
        // Empties only the six text fields, while imageLink, collection and the radio selection
        // keep their values.
        btnClear.setOnClickListener {
            findViewById<EditText>(R.id.editTxtImageLink).text.clear()
            findViewById<EditText>(R.id.editTxtBrand).text.clear()
            findViewById<EditText>(R.id.editTxtCategory).text.clear()
            findViewById<EditText>(R.id.editTxtProductLink).text.clear()
            findViewById<EditText>(R.id.editTxtProductName).text.clear()
            findViewById<EditText>(R.id.editTxtSubCategory).text.clear()
        }

        val btnCheck = findViewById<Button>(R.id.btnCheck)
        btnCheck.setOnClickListener {
            imageLink = findViewById<EditText>(R.id.editTxtImageLink).text.toString()
            // Both must be set: for example, with Men chosen but an empty link field, the Boş
            // toast shows and no query is made.
            if (collection.isNotEmpty() && imageLink.isNotEmpty()) {
                // Each click makes a fresh call and observes its LiveData with this activity as
                // lifecycle owner, so updates stop once the activity is destroyed.
                adminViewmodel.checkData("Deneme", imageLink).observe(this) {
                    when (it.status) {
                        Status.LOADING -> {
                            Log.e("Status", "Yükleniyor..")
                        }
                        Status.SUCCESS -> {
                            Log.e("Status", "Success..")
                            val list = it.data
                            // A SUCCESS with a null list falls through with no message and no
                            // change to the form.
                            if (list != null) {
                                if (list.isEmpty()) {
                                    Snackbar.make(btnCheck, "Kayıt Bulunamadı !", Snackbar.LENGTH_LONG)
                                        .show()
                                    // Only the field is cleared, so imageLink still holds the
                                    // unmatched link and a later Update would send it.
                                    findViewById<EditText>(R.id.editTxtImageLink).text.clear()
                                } else {
                                    Snackbar.make(btnCheck, "Kayıt Bulundu", Snackbar.LENGTH_LONG)
                                        .show()
                                    // Only the first match fills the form, even when several
                                    // records share the link.
                                    data = list[0]
                                    findViewById<EditText>(R.id.editTxtBrand).setText(data.brand)
                                    findViewById<EditText>(R.id.editTxtCategory).setText(data.category)
                                    findViewById<EditText>(R.id.editTxtProductLink).setText(data.productLink)
                                    findViewById<EditText>(R.id.editTxtProductName).setText(data.productName)
                                    findViewById<EditText>(R.id.editTxtSubCategory).setText(data.subCategory)
                                }
                            }
                        }
                        Status.ERROR -> {
                            // The error text comes from the result wrapper and is shown as it
                            // arrives.
                            Toast.makeText(this, it.errorMessage, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            } else {
                Toast.makeText(this, "Boş", Toast.LENGTH_SHORT).show()
            }
        }

        val btnDelete = findViewById<Button>(R.id.btnDelete)
        btnDelete.setOnClickListener {
            imageLink = findViewById<EditText>(R.id.editTxtImageLink).text.toString()
            // An empty link field makes the click a no-op with no message.
            if (imageLink.isNotEmpty()) {
                adminViewmodel.deleteData("Deneme", imageLink).observe(this) {
                    when(it.status) {
                        Status.LOADING -> Snackbar.make(btnCheck,"Siliniyor...",Snackbar.LENGTH_SHORT).show()
                        Status.SUCCESS -> {
                            Snackbar.make(btnCheck,"Silindi",Snackbar.LENGTH_LONG).show()
                            // After deletion the form is emptied, but imageLink keeps the deleted
                            // link until the next Check or Delete click.
                            findViewById<EditText>(R.id.editTxtImageLink).text.clear()
                            findViewById<EditText>(R.id.editTxtBrand).text.clear()
                            findViewById<EditText>(R.id.editTxtCategory).text.clear()
                            findViewById<EditText>(R.id.editTxtProductLink).text.clear()
                            findViewById<EditText>(R.id.editTxtProductName).text.clear()
                            findViewById<EditText>(R.id.editTxtSubCategory).text.clear()
                        }
                        Status.ERROR -> {
                            Snackbar.make(btnCheck,"Hata Oluştu !",Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }

        val btnUpdate = findViewById<Button>(R.id.btnUpdate)
        btnUpdate.setOnClickListener {
            // Uses the stored imageLink, not the current field text, so link edits made after
            // Check are ignored: checking link A, then typing B and pressing Update, sends A.
            if (imageLink.isNotEmpty()) {
                val brand = findViewById<EditText>(R.id.editTxtBrand).text.toString()
                val category = findViewById<EditText>(R.id.editTxtCategory).text.toString()
                val productLink = findViewById<EditText>(R.id.editTxtProductLink).text.toString()
                val productName = findViewById<EditText>(R.id.editTxtProductName).text.toString()
                val subCategory = findViewById<EditText>(R.id.editTxtSubCategory).text.toString()
                // All five form values are sent exactly as typed, including empty strings for
                // cleared fields.
                adminViewmodel.updateData("Deneme",imageLink,brand,category,productLink,productName,subCategory).observe(this){
                    when(it.status){
                        Status.LOADING -> {
                            Snackbar.make(btnUpdate,"Güncelleniyor..",Snackbar.LENGTH_SHORT).show()
                        }
                        Status.SUCCESS -> {
                            Snackbar.make(btnUpdate,"Güncellendi",Snackbar.LENGTH_LONG).show()
                        }
                        Status.ERROR -> {
                            Snackbar.make(btnUpdate,"Hata oluştu !",Snackbar.LENGTH_LONG).show()

                        }
                    }

                }
            }
        }

        val btnAdd = findViewById<Button>(R.id.btnAdd)
        btnAdd.setOnClickListener {
            val newImageLink = findViewById<EditText>(R.id.editTxtImageLink).text.toString()
            val brand = findViewById<EditText>(R.id.editTxtBrand).text.toString()
            val category = findViewById<EditText>(R.id.editTxtCategory).text.toString()
            val productLink = findViewById<EditText>(R.id.editTxtProductLink).text.toString()
            val productName = findViewById<EditText>(R.id.editTxtProductName).text.toString()
            val subCategory = findViewById<EditText>(R.id.editTxtSubCategory).text.toString()
            // Sub-category is the one optional field, and an empty one is sent as an empty string.
            if (newImageLink.isNotEmpty() && brand.isNotEmpty() && category.isNotEmpty() && productLink.isNotEmpty() && productName.isNotEmpty()){
                // The new link is read into a local, so adding leaves imageLink untouched; the
                // final false argument is passed unchanged to the view model.
                adminViewmodel.addData("Deneme",newImageLink,brand,category,productLink,productName,subCategory,false).observe(this){
                    when(it.status){
                        Status.LOADING -> {
                            Snackbar.make(btnAdd,"Ekleniyor..",Snackbar.LENGTH_SHORT).show()
                        }
                        Status.SUCCESS -> {
                            Snackbar.make(btnAdd,"Eklendi",Snackbar.LENGTH_LONG).show()
                        }
                        Status.ERROR -> {
                            Snackbar.make(btnAdd,"Hata oluştu !",Snackbar.LENGTH_LONG).show()
                        }
                    }
                }
            } else {
                Snackbar.make(btnAdd,"Eksik alanları doldurun !",Snackbar.LENGTH_SHORT).show()
            }
        }
    }
}
