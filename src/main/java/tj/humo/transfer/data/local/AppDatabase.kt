package tj.humo.transfer.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import tj.humo.transfer.data.local.dao.ContactDao
import tj.humo.transfer.data.local.entity.Contact
import app.payments.PhoneNumberJson

@Database(entities = [Contact::class], version = 1, exportSchema = false)
@TypeConverters(PhoneNumberJson::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getContactDao(): ContactDao

    companion object Companion {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The outer read happens without the lock, and inside the lock the instance is
            // checked again, so only the first of two racing callers builds the database.
            return instance ?: synchronized(this) {
                        val db = instance ?: Room.databaseBuilder(
                                context.applicationContext, AppDatabase::class.java, "transfers_db"
                            ).fallbackToDestructiveMigration().build()
                        instance = db
                        db
                    }
        }
    }
}
