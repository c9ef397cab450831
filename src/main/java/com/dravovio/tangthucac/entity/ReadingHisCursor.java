/*
 * Writes ReadingHis objects into the store. Factory creates the cursor, and put sends the entity's
 * two strings and its int in a single collect call. put then stores the returned id back into the
 * object. Property ids are copied from ReadingHis_ once, at class load.
 */
package com.dravovio.tangthucac.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for ReadingHis.
 */
public final class ReadingHisCursor extends Cursor<ReadingHis> {
    private final static ReadingHis_.ReadingHisIdGetter ID_GETTER = ReadingHis_.__ID_GETTER;

    /**
     * These are ids 2, 3 and 4 from ReadingHis_; id 1 is the object id, which is handled apart
     * from these.
     */
    private final static int __ID_bookId = ReadingHis_.bookId.id;
    private final static int __ID_chapNum = ReadingHis_.chapNum.id;
    private final static int __ID_chapUrl = ReadingHis_.chapUrl.id;

    public ReadingHisCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ReadingHis_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ReadingHis entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final long put(ReadingHis entity) {
        String bookId = entity.getBookId();
        // A null string is sent with id 0 so its slot holds nothing; chapNum, an int, needs no
        // such check.
        int __id1 = bookId != null ? __ID_bookId : 0;
        String chapUrl = entity.getChapUrl();
        int __id3 = chapUrl != null ? __ID_chapUrl : 0;

        // All values fit in one call, so PUT_FLAG_FIRST and PUT_FLAG_COMPLETE are combined. Two
        // string slots are used, the next two pairs with id 0 are unused, and chapNum rides in the
        // first numeric slot.
        long __assignedId_value = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, bookId, __id3, chapUrl, 0, null, 0, null, __ID_chapNum, entity.getChapNum(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Storing the returned id means a later put of the same object replaces its record instead
        // of adding one.
        entity.setId(__assignedId_value);
        return __assignedId_value;
    }

    @Internal
    static final class Factory implements CursorFactory<ReadingHis> {
        @Override
        public Cursor<ReadingHis> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ReadingHisCursor(tx, cursor, boxStore);
        }
    }
}
