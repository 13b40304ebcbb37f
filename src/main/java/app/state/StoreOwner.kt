package app.state

import androidx.lifecycle.LifecycleOwner

interface StoreOwner : LifecycleOwner {
    val store: StateStore
}
