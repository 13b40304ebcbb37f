package data.contacts.impl;

import app.cache.room.n_2;
import app.cache.room.r_2;

public final class ContactDeleteAllQuery extends r_2 {
    public ContactDeleteAllQuery(n_2 database) {
        super(database);
    }

    @Override // k1.r_2
    public final String c() {
        // No WHERE clause, so every contact row is removed.
        return "DELETE FROM contacts";
    }
}
