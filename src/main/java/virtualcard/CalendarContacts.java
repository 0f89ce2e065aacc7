/*
 * Writes one device contact through the contacts provider. It first inserts a raw contact with no
 * account. Data rows follow for the name, company and title, work email and work phone, an
 * optional photo, and a note holding the event name. All operations go to the provider in a single
 * applyBatch call, and each data row points back to the raw contact by its position in the batch.
 */
package virtualcard;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;

/**
 * Saves a card as a device contact, in one batch.
 */
public class CalendarContacts {
    public static void insert(Context context, String name, String title, String company, String email,
                              String telephone, byte[] photo, String eventName)
            throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // This insert must stay first, because every data row refers to it through back reference
        // index 0. A null account type and name make a local contact that no sync account owns.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(row(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(row(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.Organization.COMPANY, company)
                .withValue(CommonDataKinds.Organization.TITLE, title).build());
        ops.add(row(CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.Email.ADDRESS, email)
                .withValue(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK).build());
        ops.add(row(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.Phone.NUMBER, telephone)
                .withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK).build());
        // With no photo, no photo row is added. The other rows are unaffected, since each of them
        // points to index 0.
        if (photo != null) {
            ops.add(row(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Photo.PHOTO, photo).build());
        }
        ops.add(row(CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.Note.NOTE, eventName).build());
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /** A data row of the raw contact inserted first in the batch. */
    private static ContentProviderOperation.Builder row(String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }
}
