/*
 * Tells ObjectBox how to handle ReadingHis: entity id 2, four properties (id, bookId, chapNum,
 * chapUrl), the id getter and the ReadingHisCursor factory. MyObjectBox.builder registers
 * __INSTANCE, after which the store calls the EntityInfo getters. ReadingHisCursor reads property
 * ids from the static Property fields. Names, types and ids match the ReadingHis section of
 * MyObjectBox.getModel.
 */
package com.dravovio.tangthucac.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ReadingHis". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ReadingHis_ implements EntityInfo<ReadingHis> {

    public static final String __DB_NAME = "ReadingHis";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "ReadingHis";

    public static final Class<ReadingHis> __ENTITY_CLASS = ReadingHis.class;

    /**
     * This is a single shared factory that getCursorFactory returns; each createCursor call makes
     * a new ReadingHisCursor.
     */
    public static final CursorFactory<ReadingHis> __CURSOR_FACTORY = new ReadingHisCursor.Factory();

    @Internal
    static final ReadingHisIdGetter __ID_GETTER = new ReadingHisIdGetter();

    /**
     * Declared above the Property fields because each of them passes __INSTANCE to its
     * constructor, and static fields initialize in text order.
     */
    public static final ReadingHis_ __INSTANCE = new ReadingHis_();

// @formatter:off
  public static final Property<ReadingHis> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<ReadingHis> bookId = new Property<>(__INSTANCE, 1, 2, String.class, "bookId");

  /**
   * Declared int, matching PropertyType.Int with NOT_NULL in the model and the int that
   * ReadingHisCursor.put sends.
   */
  public static final Property<ReadingHis> chapNum = new Property<>(__INSTANCE, 2, 3, int.class, "chapNum");

  public static final Property<ReadingHis> chapUrl = new Property<>(__INSTANCE, 3, 4, String.class, "chapUrl");

// @formatter:on

    @SuppressWarnings("unchecked")
    public static final Property<ReadingHis>[] __ALL_PROPERTIES = new Property[]{
            id,
            bookId,
            chapNum,
            chapUrl
    };

    @SuppressWarnings("unchecked")
    public static final Property<ReadingHis> __ID_PROPERTY = id;

    @Override
    public Class<ReadingHis> getEntityClass() {
        return ReadingHis.class;
    }

    @Override
    public String getEntityName() {
        return "ReadingHis";
    }

    @Override
    public Property<ReadingHis> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return "ReadingHis";
    }

    /**
     * Returns the stored array directly, in ordinal order: id, bookId, chapNum, chapUrl.
     */
    @Override
    public Property<ReadingHis>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<ReadingHis> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ReadingHis> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // MyObjectBox uses the same 2 for this entity and for lastEntityId.
        return __ENTITY_ID;
    }

    /**
     * Reads the object's id through getId, a value that ReadingHisCursor.put sets after each
     * store.
     */
    @Internal
    static final class ReadingHisIdGetter implements IdGetter<ReadingHis> {
        @Override
        public long getId(ReadingHis object) {
            return object.getId();
        }
    }
}
