package contacts;

import java.util.function.Predicate;

/**
 * Adapts a Kotlin-style function to java.util.function.Predicate; the function must return a
 * Boolean, or the cast fails.
 */
public final class ContactFilterPredicate implements Predicate {
    public final f8.l_2 function;
    public ContactFilterPredicate(f8.l_2 function) {
        this.function = function;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        f8.l_2 filter = this.function;
        return ((Boolean) filter.u(obj)).booleanValue();
    }
}
