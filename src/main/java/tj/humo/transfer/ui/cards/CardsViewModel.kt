/*
 * Holds the cards screen's shared LiveData: last response, a one-shot error message, and the
 * display state driving the views.
 */
package tj.humo.transfer.ui.cards

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CardsViewModel<T>: ViewModel() {
    val cardsResponse = MutableLiveData<T>()
    val errorMessage = MutableLiveData<String?>()
    val state = MutableLiveData<CardsState?>()

    enum class CardsState {
        EMPTY,
        ERROR,
        LOADED,
        LOADING
    }
}
