package data.contacts.impl;

import androidx.room.RoomDatabase;

import tj.humo.transfer.data.local.entity.Contact;

/**
 * The insertion statement for contacts; k1.d binds a Contact through the DAO's phone-number converter.
 */
public abstract class ContactInsertAdapter extends k1.d<Contact> {
    public final ContactDaoImpl dao;

    public ContactInsertAdapter(ContactDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }
}
