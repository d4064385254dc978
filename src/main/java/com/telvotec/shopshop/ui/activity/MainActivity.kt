/*
 * Sets up the single activity: it shows the main layout, subscribes this device to a messaging
 * topic, and ties the bottom menu to the navigation host so each menu item opens its matching
 * destination.
 */
package com.telvotec.shopshop.ui.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.telvotec.shopshop.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        FirebaseMessaging.getInstance().subscribeToTopic("SHOPSHOP")

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomMenu)
        // A null tint list lets the menu icons keep their own colors instead of being recolored.
        bottomNavigationView.itemIconTintList = null
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment_container)
        NavigationUI.setupWithNavController(bottomNavigationView, navController)


    }
}
