/*
 * Wraps a product list that Gson fills from the JSON key menDetail.
 */
package com.admin

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class MenList(
        @SerializedName("menDetail") val list: ArrayList<FirebaseDataModelAdmin>
)
