/*
 * Shows a short toast from a fragment; requireContext throws if the fragment is detached.
 */
package common.ui

import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.showToast(text: String) {
    val context = requireContext()
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
