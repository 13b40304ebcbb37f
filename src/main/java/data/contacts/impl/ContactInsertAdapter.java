package data.contacts.impl;

import androidx.room.RoomDatabase;

import tj.humo.transfer.data.local.entity.Contact;

/**
 * The insertion statement for contacts; k1.InsertionAdapter binds a Contact through the DAO's phone-number converter.
 */
public abstract class ContactInsertAdapter extends k1.InsertionAdapter<Contact> {
    /**
     * Kept for its phoneNumberConverter, which InsertionAdapter uses to store a contact's numbers
     * as one string.
     */
    public final ContactDaoImpl dao;

    public ContactInsertAdapter(ContactDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }
}
