package contacts

import androidx.activity.result.ActivityResultLauncher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The phone book: the user's contacts, read with consent, searched, and a number picked. */
class ContactsBottomSheet : BottomSheetDialogFragment() {

    lateinit var contactPermissionLauncher: ActivityResultLauncher<String>

    companion object {
        const val DEFAULT_STATE = 0
    }
}
