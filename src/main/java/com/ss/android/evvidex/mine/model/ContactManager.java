package com.ss.android.evvidex.mine.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ss.android.evvidex.application.EvviDexApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Reads the phone book (READ_CONTACTS must be granted) off the main thread.
 */
public class ContactManager {
    private static final ContactManager INSTANCE = new ContactManager();

    public static ContactManager getInstance() {
        return INSTANCE;
    }

    /**
     * Emits every contact that has a phone number, one entry per number; null when the phone book
     * can't be queried.
     */
    public Observable<List<ContactModel>> readList() {
        return Observable.fromCallable(this::queryContacts).subscribeOn(Schedulers.io());
    }

    private List<ContactModel> queryContacts() {
        ContentResolver resolver = EvviDexApplication.instance().getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null) return null;
        List<ContactModel> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number == null) continue;
                number = number.replaceAll("[\\s-]", "");
                if (!number.isEmpty()) list.add(new ContactModel(cursor.getString(0), number));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
