/*
 * Wraps a Kotlin one-argument function returning Boolean as a java.util.function.Predicate; the
 * result is unboxed, so a null result throws.
 */
package contacts;

import java.util.function.Predicate;

public final class ContactFilterPredicate implements Predicate {
    public final kotlin.jvm.functions.Function1 function;
    public ContactFilterPredicate(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ((Boolean) this.function.invoke(obj)).booleanValue();
    }
}
