/*
 * Base class for the Robolectric tests: each subclass runs with the real application, so
 * ShopApplication starts Koin for each test and stopApp stops it. It offers helpers to seed
 * Firestore collections, build product maps in the stored field layout, poll the main looper until
 * async work shows up, and lay out a RecyclerView to reach one row.
 */
package com.telvotec.shopshop

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * What the tests share: the app is started by Robolectric as Android starts it, work that the app
 * hands to other threads is waited for, and the Firestore stand-in is shared by all tests.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()

    @After
    fun stopApp() {
        stopKoin()
    }

    /** Runs the main looper until condition holds, while IO and Room threads finish their work. */
    protected fun waitFor(condition: () -> Boolean = { true }) {
        // At most 200 rounds with a 10 ms sleep each, about two seconds; if condition never holds
        // the method just returns and the caller's next assertion reports the failure. With the
        // default condition it idles the looper once.
        repeat(200) {
            // Delivers pending main-thread callbacks first, so LiveData observers and Task
            // listeners run before condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    protected fun replaceCollection(collection: String, vararg products: Map<String, Any?>) {
        val batch = firestore.batch()
        // Queues every existing document for deletion in one batch, so each test starts from
        // exactly the given products.
        firestore.collection(collection).get().result!!.forEach { batch.delete(it.reference) }
        batch.commit()
        // add gives each product a generated document id, so tests find records by field, not by
        // id.
        products.forEach { firestore.collection(collection).add(it) }
    }

    protected fun product(brand: String, category: String, link: String) = mapOf(
        "brand" to brand, "category" to category, "subCategory" to "", "productName" to "$brand $category",
        "productLink" to link, "imageLink" to "$link.jpg", "checkFavorite" to false
    )

    /** The view of one list item, once the list is laid out on a 720 x 1280 screen. */
    protected fun RecyclerView.itemAt(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 1280)
        // findViewHolderForAdapterPosition is null for a position not laid out, so !! fails the
        // test when the row does not fit on the screen.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    protected fun View.label(id: Int) = findViewById<TextView>(id).text.toString()
}
