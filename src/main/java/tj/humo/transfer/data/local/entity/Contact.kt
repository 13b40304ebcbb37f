package tj.humo.transfer.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import tj.humo.transfer.data.remote.models.PhoneNumber

@Entity
data class Contact(
    @PrimaryKey
    val id: Int,
    val contactFullName: String,
    val numbers: MutableList<PhoneNumber> = mutableListOf()
)
