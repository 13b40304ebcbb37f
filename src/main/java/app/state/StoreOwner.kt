/*
 * A lifecycle owner that also exposes a saved state registry.
 */
package app.state

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

interface StoreOwner : LifecycleOwner {
    val store: SavedStateRegistry
}
