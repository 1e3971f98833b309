/*
 * Keeps ints in a named RMS record store, one per record, opening the store on each call and
 * closing it before returning. writeInt2 pads the store through ensureRecords so record i exists
 * and then overwrites it, while readInt2 and isEmpty turn failures into a default result.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RecordStorage {
    public RecordStore store = null;

    public final boolean isEmpty(String txt) {
        boolean isEmpty = false;
        try {
            store = RecordStore.openRecordStore(txt, true);
            // isEmpty returns false, not true, when opening or counting throws.
            isEmpty = store.getNumRecords() < 1;
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEmpty;
    }

    public final void ensureRecords(String txt, int num) {
        try {
            store = RecordStore.openRecordStore(txt, true);
            byte b = 0;
            byte[] array = {b};
            // RMS numbers records from 1, so with no deletions, padding to num records makes IDs 1
            // to num usable.
            while (store.getNumRecords() < num) {
                store.addRecord(array, 0, array.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }

    }

    public final void writeInt2(String txt, int num, int i) {
        try {
            ensureRecords(txt, i);
            store = RecordStore.openRecordStore(txt, true);

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(num);
            final byte[] bytes = baos.toByteArray();

            store.setRecord(i, bytes, 0, bytes.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public final int readInt2(String txt, int i) {
        int record = 0;
        try {
            store = RecordStore.openRecordStore(txt, true);
            final byte[] buf = store.getRecord(i);
            final ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            final DataInputStream dis = new DataInputStream(bais);

            // writeInt2 stores four big-endian bytes, but a one-byte padding record that was never
            // written makes readInt hit end of stream, so the call returns 0 through the catch.
            record = dis.readInt();
            store.closeRecordStore();
        } catch (Exception e) {
            // A missing or short record still closes the store.
            try {
                store.closeRecordStore();
            } catch (Exception closed) {
            }
        }
        return record;
    }
}
