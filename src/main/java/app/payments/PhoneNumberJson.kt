/*
 * Converts between JSON arrays and lists of PhoneNumber with Moshi's reflection adapter, built
 * once on first use and shared by both methods.
 */
package app.payments

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import tj.humo.transfer.data.remote.models.PhoneNumber

class PhoneNumberJson {
    private val phoneNumberListAdapter by lazy {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        moshi.adapter<List<PhoneNumber>>(Types.newParameterizedType(MutableList::class.java, PhoneNumber::class.java))
    }

    /**
     * Returns null for the JSON literal null; malformed input throws from Moshi.
     */
    fun fromJson(json: String): List<PhoneNumber>? {
        return phoneNumberListAdapter.fromJson(json)
    }

    fun toJson(phoneNumbers: List<PhoneNumber>): String? {
        return phoneNumberListAdapter.toJson(phoneNumbers)
    }
}
