/*
 * Room entity for one contact: a row_id primary key, a full name and its phone numbers, all stored
 * in one column.
 */
package tj.humo.transfer.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import tj.humo.transfer.data.remote.models.PhoneNumber

@Entity(tableName = "contacts")
data class Contact(
    @PrimaryKey
    @ColumnInfo(name = "row_id")
    val id: Int,
    @ColumnInfo(name = "contact_full_name")
    val contactFullName: String,
    @ColumnInfo(name = "phone_numbers")
    val numbers: MutableList<PhoneNumber> = mutableListOf()
)
