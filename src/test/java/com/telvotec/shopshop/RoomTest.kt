/*
 * Exercises the Room view models against the app's database through Koin, observing their LiveData
 * forever and waiting until Room's background writes show up. One test covers the batch insert and
 * clearing of notifications; the other the favourite rules: one stored row per link,
 * insertOrDelete's answer for stored and new links, and deletion by link and by row.
 */
package com.telvotec.shopshop

import com.telvotec.shopshop.model.FirebaseDataModelRoom
import com.telvotec.shopshop.model.FirebaseDataModelRoomNotification
import com.telvotec.shopshop.utils.Status
import com.telvotec.shopshop.viewmodel.RoomFavoriteViewModel
import com.telvotec.shopshop.viewmodel.RoomNotificationViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext

class RoomTest : AppTest() {
    private fun favorite(link: String) = FirebaseDataModelRoom(0, "Shoes", "", "Nike", "Nike $link", link, "")

    @Test
    fun notificationsAreInsertedListedAndDeleted() {
        val viewModel = GlobalContext.get().get<RoomNotificationViewModel>()
        var stored: List<FirebaseDataModelRoomNotification>? = null
        // Observing before any write means every later change reaches stored.
        viewModel.getAll().observeForever { stored = it }
        viewModel.insertAll(arrayListOf(FirebaseDataModelRoomNotification(0, "Shoes", "", "Nike", "Air", "a", ""),
            FirebaseDataModelRoomNotification(0, "Clothes", "", "Zara", "Coat", "b", "")))
        waitFor { stored?.size == 2 }
        // The asserted order is the order of the inserted list.
        assertEquals(listOf("a", "b"), stored?.map { it.productLink })
        viewModel.deleteAll()
        waitFor { stored?.isEmpty() == true }
        assertEquals(emptyList<FirebaseDataModelRoomNotification>(), stored)
    }

    @Test
    fun favouritesStoreALinkOnceAndTellWhetherItIsStored() {
        val viewModel = GlobalContext.get().get<RoomFavoriteViewModel>()
        var stored: List<FirebaseDataModelRoom>? = null
        viewModel.favorites.observeForever { stored = it }
        val first = viewModel.insertOrUpdate(favorite("x"))
        waitFor { stored?.size == 1 }
        assertEquals(Status.SUCCESS, first.value?.status)
        // A second insertOrUpdate for the same link is refused: its LiveData stays at LOADING and
        // the table still holds one row.
        val again = viewModel.insertOrUpdate(favorite("x"))
        waitFor { again.value != null }
        assertEquals(Status.LOADING, again.value?.status)
        assertEquals(listOf("x"), stored?.map { it.productLink })

        // insertOrDelete only answers and writes nothing: false for the stored link x, true for
        // the new link y, the values SetOnItemStarClickListener uses to choose between delete and
        // insert.
        val storedLink = viewModel.insertOrDelete(favorite("x"))
        val newLink = viewModel.insertOrDelete(favorite("y"))
        waitFor { storedLink.value != null && newLink.value != null }
        assertEquals(false, storedLink.value?.data)
        assertEquals(true, newLink.value?.data)

        // Now y is stored too, giving two rows.
        viewModel.insert(favorite("y"))
        waitFor { stored?.size == 2 }
        // Removes by link, leaving only y.
        viewModel.deleteWithLink("x")
        waitFor { stored?.size == 1 }
        assertEquals(listOf("y"), stored?.map { it.productLink })
        // @Delete matches by primary key, so the row passed must be the one read back from the
        // table with its assigned id.
        viewModel.delete(stored!![0])
        waitFor { stored?.isEmpty() == true }
        assertEquals(emptyList<FirebaseDataModelRoom>(), stored)
    }
}
