/*
 * Walks an int progression from first by step toward last, keeping only a flag for whether values
 * remain and the next value to return.
 */
package app.range

import java.util.NoSuchElementException

import kotlin.collections.IntIterator

internal class IntProgressionIterator(first: Int, val last: Int, val step: Int) :
    IntIterator() {
    /**
     * When the step points away from last, the iterator starts empty and nextValue is set to last,
     * so the first nextInt throws.
     */
    private var hasRemaining: Boolean = if (step > 0) first <= last else first >= last
    private var nextValue: Int = if (hasRemaining) first else last

    override fun hasNext(): Boolean = hasRemaining

    override fun nextInt(): Int {
        val value = nextValue
        // The end is detected by equality with last; for example, 1 to 5 with step 2 yields 1, 3
        // and 5, then throws.
        if (value == last) {
            if (!hasRemaining) throw NoSuchElementException()
            hasRemaining = false
        } else {
            nextValue += step
        }
        return value
    }
}
