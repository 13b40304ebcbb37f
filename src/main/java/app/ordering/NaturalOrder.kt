/*
 * Comparator that orders by a's own compareTo; reversing yields the shared reverse singleton, and
 * back.
 */
package app.ordering

class NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseNaturalOrder.REVERSE_ORDER
    }

    companion object {
        val NATURAL_ORDER = NaturalOrder()
    }
}
