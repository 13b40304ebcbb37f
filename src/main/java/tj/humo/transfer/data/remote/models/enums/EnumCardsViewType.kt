/*
 * Two named card view kinds, carrying no data or behaviour beyond their identity.
 */
package tj.humo.transfer.data.remote.models.enums

enum class EnumCardsViewType {
    ATTACHED_CARD,
    GREY_CARD
}
