/*
 * Reads phone numbers from two system content providers and wraps each one in a PhoneModel with a
 * display name. getPhonesFromSMSLog walks the canonical address table of the SMS/MMS provider and
 * calls getContactName once per address to look that number up in contacts. getPhonesFromContacts
 * reads the number and name together from the contacts phone table. Every query closes its cursor
 * in finally and swallows any exception after printing it, so callers get a partial or empty
 * result instead of an error.
 */
package com.eldebex.smsparser.core.sms.manager;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.eldebex.smsparser.api.sms.model.PhoneModel;


import java.util.ArrayList;

public final class BasePhoneManager {
    private final Context context;

    public BasePhoneManager(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public final ArrayList<PhoneModel> getPhonesFromSMSLog() {
        final ArrayList<PhoneModel> cnts = new ArrayList<>();
        Cursor smsCursor = null;

        try {
            Uri smsUri = Uri.parse("content://mms-sms/canonical-addresses");
            // Only the address column is requested, with no selection or sort order, so every row
            // comes back in the provider's default order.
            smsCursor = context.getContentResolver().query(smsUri, new String[]{"address"}, null, null, null);
            // A null cursor throws here; the catch below prints it and the method returns the
            // empty list.
            Intrinsics.checkNotNull(smsCursor);

            if (smsCursor.moveToFirst()) {
                // moveToFirst positions the cursor on the first row, and moveToNext advances it
                // until isAfterLast; an empty result skips the loop entirely.
                while (!smsCursor.isAfterLast()) {
                    String phoneNumber = smsCursor.getString(smsCursor.getColumnIndexOrThrow("address"));
                    Intrinsics.checkNotNull(phoneNumber);
                    // One contacts query per address, so the cost grows with the number of
                    // addresses; the name is null when no contact matches.
                    String name = getContactName(phoneNumber);
                    cnts.add(new PhoneModel(phoneNumber, name));
                    smsCursor.moveToNext();
                }
            }
        } catch (final Exception ex) {
            // The caller cannot tell a failed query from an empty one, and any rows read before
            // the failure stay in the returned list.
            ex.printStackTrace();
        } finally {
            if (smsCursor != null) {
                smsCursor.close();
            }
        }
        return cnts;
    }

    public final String getContactName(final String phone) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        Cursor cursor = null;
        try {
            // Uri.encode escapes characters such as '+' and spaces so the whole number becomes one
            // path segment of the PhoneLookup filter URI.
            final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // When several contacts match the number, only the first row's name is returned.
                return cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null covers three cases: no matching contact, a null cursor, or a lookup that threw.
        return null;
    }

    public final ArrayList<PhoneModel> getPhonesFromContacts() {
        Cursor phones = null;
        final ArrayList<PhoneModel> cnts = new ArrayList<>();
        try {
            // Number and name come from the same row, so no separate lookup per row is needed as
            // in getPhonesFromSMSLog; a contact with several numbers yields one entry per number.
            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);

            // A null cursor or an empty table leaves the list empty without raising an exception.
            if (phones != null && phones.moveToFirst()) {
                while (!phones.isAfterLast()) {
                    final String phone = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // A null number throws here; the catch below ends the walk at that row and
                    // keeps the entries gathered before it.
                    Intrinsics.checkNotNullExpressionValue(phone, "getString(...)");
                    final String name = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    cnts.add(new PhoneModel(phone, name));
                    phones.moveToNext();
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        return cnts;
    }
}
