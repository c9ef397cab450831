/*
 * Builds the binary schema for the two stored entities, Book and ReadingHis, and returns a
 * BoxStoreBuilder that carries it with their EntityInfo instances. getModel lists each entity and
 * property with a numeric id and a paired uid, and the numeric ids agree with those in Book_ and
 * ReadingHis_.
 */
package com.dravovio.tangthucac.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    /**
     * Each entity registered here also appears in the model from getModel; the two lists have to
     * match.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Book_.__INSTANCE);
        builder.entity(ReadingHis_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Records the highest entity id in use, 2, with the same uid that ReadingHis is given
        // below.
        modelBuilder.lastEntityId(2, 5707878749247245963L);
        // Ids and uids are zero here because the model declares no indexes or relations.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        ModelBuilder.EntityBuilder entityBuilder0 = modelBuilder.entity("Book");
        // lastPropertyId repeats id 13 and the uid given to description, which is the highest Book
        // property.
        entityBuilder0.id(1, 8838235199346229182L).lastPropertyId(13, 4991472940697604838L);
        // Lets the store create Book objects through a no-argument constructor before it fills
        // their fields.
        entityBuilder0.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        ModelBuilder.PropertyBuilder propertyBuilder0 = entityBuilder0.property("id", PropertyType.Long);
        // Property id 1 with the ID flag makes this long the object id that BookCursor.put passes
        // to the store and reads back.
        propertyBuilder0.id(1, 435253706934537676L).flags(PropertyFlags.ID);
        entityBuilder0.property("bookUrl", PropertyType.String).id(2, 3823345265114202576L);
        entityBuilder0.property("title", PropertyType.String).id(3, 1479448042822469334L);
        entityBuilder0.property("coverUrl", PropertyType.String).id(4, 1427675470928834031L);
        entityBuilder0.property("defaultCoverUrl", PropertyType.String).id(5, 2339211402115352700L);
        // NOT_NULL fits the primitive int in Book_, which BookCursor sends on every put.
        entityBuilder0.property("totalChapter", PropertyType.Int).id(6, 8593852656639203264L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder0.property("bookId", PropertyType.String).id(7, 3314562726687602080L);
        entityBuilder0.property("author", PropertyType.String).id(8, 8046204340405244428L);
        entityBuilder0.property("category", PropertyType.String).id(9, 6470061939289283624L);
        entityBuilder0.property("status", PropertyType.String).id(10, 4141537474734763261L);
        entityBuilder0.property("chapCount", PropertyType.String).id(11, 2345503812014058988L);
        entityBuilder0.property("lastUpdate", PropertyType.String).id(12, 4680972826313005281L);
        entityBuilder0.property("description", PropertyType.String).id(13, 4991472940697604838L);
        entityBuilder0.entityDone();
        // entityDone above closes Book before the ReadingHis entity is started.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ReadingHis");
        // lastPropertyId(4, ...) repeats chapUrl's id and uid, the highest property of this
        // entity.
        entityBuilder.id(2, 5707878749247245963L).lastPropertyId(4, 1863820819479844906L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", PropertyType.Long);
        propertyBuilder.id(1, 2745862321842951748L).flags(PropertyFlags.ID);
        entityBuilder.property("bookId", PropertyType.String).id(2, 2318728052494364434L);
        entityBuilder.property("chapNum", PropertyType.Int).id(3, 8408162327720704896L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("chapUrl", PropertyType.String).id(4, 1863820819479844906L);
        entityBuilder.entityDone();
        // Serializes the model into the byte array that the BoxStoreBuilder constructor takes.
        return modelBuilder.build();
    }
}
