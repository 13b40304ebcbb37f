package k1

/**
 * Every member throws NullPointerException except a(), which returns null.
 */
class a_2 : o1.b_2, c_2 {

    override fun getDatabaseName(): String? {
        throw NullPointerException()
    }

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        throw NullPointerException()
    }

    override fun a(): o1.b_2? {
        return null
    }

    override fun g0(): o1.a_2 {
        throw NullPointerException()
    }

    override fun close() {
        throw NullPointerException()
    }

    class a_3 : o1.a_2 {
        override fun close() {
            throw NullPointerException()
        }
    }
}
