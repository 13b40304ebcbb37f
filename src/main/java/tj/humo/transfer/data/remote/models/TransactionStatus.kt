/*
 * Lists the transaction states. Each constant's status string matches its own name, so status and
 * name give the same text.
 */
package tj.humo.transfer.data.remote.models

enum class TransactionStatus(val status: String) {
    EXECUTED("EXECUTED"),
    PENDING("PENDING"),
    FAILED("FAILED"),
    MONEY_IN_BANK("MONEY_IN_BANK"),
    REFUNDED("REFUNDED"),
    LZ_REFUND_PROCESSED("LZ_REFUND_PROCESSED"),
    KM_REFUNDED("KM_REFUNDED"),
    CANCELLED("CANCELLED")
}
