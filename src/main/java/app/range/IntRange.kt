/*
 * Defines an inclusive int range with a step of one, adding membership, emptiness and value
 * equality in which every empty range equals every other. The suppression allows access to
 * otherwise invisible members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    /**
     * Checks if the range contains the specified [value].
     */
    public operator fun contains(value: Int): Boolean {
        return first <= value && value <= last
    }

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        // Every empty range hashes to -1 so that hashing agrees with equals; for example, 2..5
        // hashes to 31 × 2 + 5 = 67.
        return if (isEmpty()) -1 else (31 * first + last)
    }

    override fun toString(): String = "$first..$last"

    companion object {
        /**
         * An empty range of values of type Int.
         */
        @JvmField
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
