/*
 * Writes Book objects into the ObjectBox store through a native cursor handle. The nested Factory
 * creates it, and Book_ exposes that Factory as its cursor factory. put reads the twelve non-id
 * values from the entity's getters and passes them to the base class in three collect calls. The
 * last call returns the stored id, which put writes back to the entity. Property ids are copied
 * from Book_ into static fields once, when the class loads.
 */
package com.dravovio.tangthucac.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for Book.
 */
public final class BookCursor extends Cursor<Book> {
    /**
     * getId delegates to this shared getter from Book_, which in turn reads Book.getId.
     */
    private final static Book_.BookIdGetter ID_GETTER = Book_.__ID_GETTER;

    /**
     * Each cached id is the third constructor argument of the matching Property in Book_, running
     * from bookUrl 2 to description 13.
     */
    private final static int __ID_bookUrl = Book_.bookUrl.id;
    private final static int __ID_title = Book_.title.id;
    private final static int __ID_coverUrl = Book_.coverUrl.id;
    private final static int __ID_defaultCoverUrl = Book_.defaultCoverUrl.id;
    private final static int __ID_totalChapter = Book_.totalChapter.id;
    private final static int __ID_bookId = Book_.bookId.id;
    private final static int __ID_author = Book_.author.id;
    private final static int __ID_category = Book_.category.id;
    private final static int __ID_status = Book_.status.id;
    private final static int __ID_chapCount = Book_.chapCount.id;
    private final static int __ID_lastUpdate = Book_.lastUpdate.id;
    private final static int __ID_description = Book_.description.id;

    /**
     * Factory.createCursor calls this; the Book_ instance handed to super supplies the entity's
     * metadata.
     */
    public BookCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Book_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Book entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final long put(Book entity) {
        String bookUrl = entity.getBookUrl();
        // A null string is sent with property id 0 instead of its real id, so its slot carries no
        // value; a null bookUrl leaves bookUrl empty.
        int __id1 = bookUrl != null ? __ID_bookUrl : 0;
        String title = entity.getTitle();
        int __id2 = title != null ? __ID_title : 0;
        String coverUrl = entity.getCoverUrl();
        int __id3 = coverUrl != null ? __ID_coverUrl : 0;
        String defaultCoverUrl = entity.getDefaultCoverUrl();
        int __id4 = defaultCoverUrl != null ? __ID_defaultCoverUrl : 0;

        // First of three calls: PUT_FLAG_FIRST opens the put, and the id argument is 0 because the
        // real id goes only with the final call; this call carries four strings.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, bookUrl, __id2, title, __id3, coverUrl, __id4, defaultCoverUrl);

        String bookId = entity.getBookId();
        int __id5 = bookId != null ? __ID_bookId : 0;
        String author = entity.getAuthor();
        int __id6 = author != null ? __ID_author : 0;
        String category = entity.getCategory();
        int __id7 = category != null ? __ID_category : 0;
        String status = entity.getStatus();
        int __id8 = status != null ? __ID_status : 0;

        // Middle call with flag 0 adds four more strings to the same pending put, so it must run
        // after the FIRST call and before the COMPLETE one.
        collect400000(cursor, 0, 0,
                __id5, bookId, __id6, author, __id7, category, __id8, status);

        String chapCount = entity.getChapCount();
        int __id9 = chapCount != null ? __ID_chapCount : 0;
        String lastUpdate = entity.getLastUpdate();
        int __id10 = lastUpdate != null ? __ID_lastUpdate : 0;
        String description = entity.getDescription();
        int __id11 = description != null ? __ID_description : 0;

        // Final call with PUT_FLAG_COMPLETE passes the entity's current id and the last three
        // strings. The 0,null pair is an unused slot. totalChapter is the one numeric value and is
        // sent without a null check, and each later 0,0 pair is unused. It returns the id the
        // store used.
        long __assignedId_value = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id9, chapCount, __id10, lastUpdate, __id11, description, 0, null, __ID_totalChapter, entity.getTotalChapter(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Because the id is written back, a second put of the same object updates that record
        // instead of adding another.
        entity.setId(__assignedId_value);
        return __assignedId_value;
    }

    @Internal
    static final class Factory implements CursorFactory<Book> {
        /**
         * Returns a new cursor on each call; Book_ keeps one Factory as __CURSOR_FACTORY.
         */
        @Override
        public Cursor<Book> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BookCursor(tx, cursor, boxStore);
        }
    }
}
