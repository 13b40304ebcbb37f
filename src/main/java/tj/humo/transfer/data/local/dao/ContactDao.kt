/*
 * Room access object for the contacts table. Each contact's phone numbers sit in one text column
 * through the database's registered type converter. Lookups by phone number and sorting by card
 * flags therefore use LIKE text matches on that stored JSON. The writes are a replacing insert, a
 * number-list update by row id and a full delete.
 */
package tj.humo.transfer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import tj.humo.transfer.data.local.entity.Contact
import tj.humo.transfer.data.remote.models.PhoneNumber

@Dao
interface ContactDao {
    /**
     * A contact whose id already exists is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContact(memo: Contact?)

    /**
     * The list goes through the same converter as inserts; if no row has this id, nothing changes.
     */
    @Query("Update contacts SET phone_numbers = :data WHERE row_id = :ids")
    fun updateContact(data: List<PhoneNumber>?, ids: Int)

    @Query("DELETE FROM contacts")
    fun deleteAllContacts()

    /**
     * A row matches when the given number appears anywhere in its stored phone-numbers JSON;
     * LIMIT 1 has no ORDER BY, so which match comes back is not fixed.
     */
    @Query("SELECT * FROM contacts WHERE phone_numbers LIKE '%' || :phone || '%' LIMIT 1")
    fun getContactByPhoneNumber(phone: String?): Contact?

    @Query("SELECT * FROM contacts WHERE row_id = :contactId LIMIT 1")
    fun getContactByID(contactId: Int): Contact?

    @Query("""
        SELECT * FROM contacts
        ORDER BY (phone_numbers LIKE '%hasHumoCard":true%' and phone_numbers LIKE '%hasHumoOnline":true%') desc,
        (phone_numbers LIKE '%hasHumoOnline":true%' or phone_numbers LIKE '%hasHumoCard":true%') desc,
        contact_full_name asc
    """)
    /**
     * Contacts with both flags true come first, then contacts with either flag, and each group is
     * sorted by name. For example, A with both flags, B with only hasHumoCard and C with neither
     * come back as A, B, C.
     */
    fun getAllContacts(): List<Contact?>?

    @Query("SELECT contact_full_name FROM contacts WHERE phone_numbers LIKE '%' || :phone || '%'  LIMIT 1")
    fun getContactNameByPhone(phone: String?): String?

    @Query("""
        SELECT * FROM contacts
        ORDER BY (phone_numbers LIKE '%hasHumoCard":true%' and phone_numbers LIKE '%hasHumoOnline":true%') desc,
        (phone_numbers LIKE '%hasHumoOnline":true%' or phone_numbers LIKE '%hasHumoCard":true%') desc,
        contact_full_name asc  LIMIT :limit
    """)
    /**
     * Same order as getAllContacts, cut to the first limit rows.
     */
    fun getRecentContacts(limit: Int): List<Contact?>?

    @Query("SELECT COUNT(*) from contacts")
    fun countContacts(): Int
}
