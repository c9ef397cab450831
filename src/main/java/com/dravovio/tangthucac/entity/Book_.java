/*
 * Describes the Book entity to ObjectBox. It holds the entity name, entity id 1, the id property,
 * the thirteen Property objects used for queries, the id getter and the cursor factory.
 * MyObjectBox.builder registers __INSTANCE, and the store then reads the entity through the
 * EntityInfo methods. BookCursor reads property ids from the static Property fields. Names, types
 * and ids here repeat those in the Book section of MyObjectBox.getModel and have to stay in step
 * with it.
 */
package com.dravovio.tangthucac.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Book". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Book_ implements EntityInfo<Book> {

    public static final String __DB_NAME = "Book";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "Book";

    public static final Class<Book> __ENTITY_CLASS = Book.class;

    public static final CursorFactory<Book> __CURSOR_FACTORY = new BookCursor.Factory();

    @Internal
    static final BookIdGetter __ID_GETTER = new BookIdGetter();

    /**
     * This must come before the Property fields below, since each of them passes __INSTANCE to its
     * constructor. Static fields initialize in text order, so moving this line below them would
     * give them a null owner.
     */
    public static final Book_ __INSTANCE = new Book_();

// @formatter:off
  public static final Property<Book> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Ordinals run 0 to 12 and ids 1 to 13, each id one above its ordinal; the ids must equal those
   * in MyObjectBox.getModel, e.g. bookUrl is 2 in both.
   */
  public static final Property<Book> bookUrl = new Property<>(__INSTANCE, 1, 2, String.class, "bookUrl");

  public static final Property<Book> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");

  public static final Property<Book> coverUrl = new Property<>(__INSTANCE, 3, 4, String.class, "coverUrl");

  public static final Property<Book> defaultCoverUrl = new Property<>(__INSTANCE, 4, 5, String.class, "defaultCoverUrl");

  /**
   * This is the only Book property that is not a String or the id, and its int type matches
   * PropertyType.Int with NOT_NULL in the model.
   */
  public static final Property<Book> totalChapter = new Property<>(__INSTANCE, 5, 6, int.class, "totalChapter");

  public static final Property<Book> bookId = new Property<>(__INSTANCE, 6, 7, String.class, "bookId");

  public static final Property<Book> author = new Property<>(__INSTANCE, 7, 8, String.class, "author");

  public static final Property<Book> category = new Property<>(__INSTANCE, 8, 9, String.class, "category");

  public static final Property<Book> status = new Property<>(__INSTANCE, 9, 10, String.class, "status");

  public static final Property<Book> chapCount = new Property<>(__INSTANCE, 10, 11, String.class, "chapCount");

  public static final Property<Book> lastUpdate = new Property<>(__INSTANCE, 11, 12, String.class, "lastUpdate");

  public static final Property<Book> description = new Property<>(__INSTANCE, 12, 13, String.class, "description");

// @formatter:on

    @SuppressWarnings("unchecked")
    public static final Property<Book>[] __ALL_PROPERTIES = new Property[]{
            id,
            bookUrl,
            title,
            coverUrl,
            defaultCoverUrl,
            totalChapter,
            bookId,
            author,
            category,
            status,
            chapCount,
            lastUpdate,
            description
    };

    /**
     * This is the same object as id, and getIdProperty returns it.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Book> __ID_PROPERTY = id;

    @Override
    public Class<Book> getEntityClass() {
        return Book.class;
    }

    @Override
    public String getEntityName() {
        return "Book";
    }

    @Override
    public Property<Book> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return "Book";
    }

    /**
     * Returns the shared array itself, listed in ordinal order 0 to 12, rather than a copy.
     */
    @Override
    public Property<Book>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<Book> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Book> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Must equal the entity id 1 that MyObjectBox gives Book.
        return __ENTITY_ID;
    }

    /**
     * Reads the id straight from Book.getId, a value that BookCursor.put sets after each store.
     */
    @Internal
    static final class BookIdGetter implements IdGetter<Book> {
        @Override
        public long getId(Book object) {
            return object.getId();
        }
    }
}
