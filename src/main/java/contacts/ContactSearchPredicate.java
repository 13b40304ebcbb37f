package contacts;

import java.util.function.Predicate;

/**
 * Same adapter as the filter predicate; kept separate for search matching, and the function must
 * return a Boolean.
 */
public final class ContactSearchPredicate implements Predicate {
    public final f8.l_2 function;
    public ContactSearchPredicate(f8.l_2 function) {
        this.function = function;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        f8.l_2 filter = this.function;
        return ((Boolean) filter.u(obj)).booleanValue();
    }
}
