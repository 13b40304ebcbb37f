package tj.humo.transfer.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import tj.humo.transfer.data.local.entity.Contact
import tj.humo.transfer.data.remote.models.PhoneNumber

@Dao
interface ContactDao {
    /**
     * A contact whose id already exists is skipped silently, not overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertContact(memo: Contact?)

    @Update
    fun updateContact(data: List<PhoneNumber>?, ids: Int)

    @Query("DELETE FROM Contact")
    fun deleteAllContacts()

    /**
     * The match is reversed: a row matches when its stored contactPhone appears inside the given
     * number, so a short stored phone matches many inputs; LIMIT 1 returns an arbitrary one of
     * them.
     */
    @Query("SELECT * FROM Contact WHERE :phone LIKE '%' || contactPhone || '%' LIMIT 1")
    fun getContactByPhoneNumber(phone: String?): Contact?

    @Query("SELECT * FROM Contact WHERE id = :contactId")
    fun getContactByID(contactId: Int): Contact?

    @Query("SELECT * FROM Contact")
    fun getAllContacts(): List<Contact?>?

    @Query("SELECT contactFullName FROM Contact WHERE :phone LIKE '%' || contactPhone || '%' LIMIT 1")
    fun getContactNameByPhone(phone: String?): String?

    @Query("SELECT * FROM Contact LIMIT :limit")
    fun getRecentContacts(limit: Int): List<Contact?>?

    @Query("SELECT COUNT(*) FROM Contact")
    fun countContacts(): Int
}
