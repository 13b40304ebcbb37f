/*
 * Comparator ordering by b.compareTo(a); reversing returns the shared natural-order singleton, so
 * the pair round-trips.
 */
package app.ordering

class ReverseNaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder.NATURAL_ORDER
    }

    companion object {
        val REVERSE_ORDER = ReverseNaturalOrder()
    }
}
