/*
 * Wires the app together with Koin: one Room database, its two DAOs and four repositories are
 * process-wide singletons, and each view model gets its repository by type through get().
 * ShopApplication starts Koin in onCreate, before any activity exists, so every later injection
 * resolves against this graph.
 */
package com.telvotec.shopshop

import android.app.Application
import androidx.room.Room
import com.admin.repository.AdminRepository
import com.admin.viewmodel.AdminViewmodel
import com.telvotec.shopshop.local.ShopDatabase
import com.telvotec.shopshop.repository.FirebaseRepository
import com.telvotec.shopshop.repository.RoomFavoriteRepository
import com.telvotec.shopshop.repository.RoomNotificationRepository
import com.telvotec.shopshop.viewmodel.FirebaseViewModel
import com.telvotec.shopshop.viewmodel.RoomFavoriteViewModel
import com.telvotec.shopshop.viewmodel.RoomNotificationViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

val appModule = module {
    // Both DAOs below come from this one database instance, so favourites and notifications go
    // through the same file.
    single { Room.databaseBuilder(androidContext(), ShopDatabase::class.java, "shopshop.db").build() }
    single { get<ShopDatabase>().favoriteDao() }
    single { get<ShopDatabase>().notificationDao() }
    single { AdminRepository() }
    single { FirebaseRepository() }
    single { RoomFavoriteRepository(get()) }
    single { RoomNotificationRepository(get()) }
    // get() resolves by constructor type, so each view model receives the matching repository
    // single declared above.
    viewModel { AdminViewmodel(get()) }
    viewModel { FirebaseViewModel(get()) }
    viewModel { RoomFavoriteViewModel(get()) }
    viewModel { RoomNotificationViewModel(get()) }
}

class ShopApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@ShopApplication)
            modules(appModule)
        }
    }
}
