package app.state

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry as StateStore

interface StoreOwner : LifecycleOwner {
    val store: StateStore
}
