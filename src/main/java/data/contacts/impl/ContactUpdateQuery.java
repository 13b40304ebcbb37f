package data.contacts.impl;

import app.cache.room.n_2;
import app.cache.room.r_2;

public final class ContactUpdateQuery extends r_2 {
    public ContactUpdateQuery(n_2 database) {
        super(database);
    }

    @Override // k1.r_2
    public final String c() {
        // Placeholder order is the new phone-numbers JSON, then row_id; updateContact binds them
        // at 1 and 2.
        return "Update contacts SET phone_numbers = ? WHERE row_id = ?";
    }
}
