/*
 * Three load states with no data attached; their ordinals follow the listed order.
 */
package tj.humo.transfer.data.remote.models.enums

enum class NetworkState {
    EMPTY,
    LOADING,
    LOADED
}
