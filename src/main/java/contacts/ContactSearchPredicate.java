/*
 * Lets a Kotlin Boolean-returning function serve as a java.util.function.Predicate; unboxing means
 * a null result throws NullPointerException.
 */
package contacts;

import java.util.function.Predicate;

public final class ContactSearchPredicate implements Predicate {
    public final kotlin.jvm.functions.Function1 function;
    public ContactSearchPredicate(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ((Boolean) this.function.invoke(obj)).booleanValue();
    }
}
