package com.dravovio.tangthucac.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model bytes and the EntityInfo instances registered below must agree on names and
        // ids, and every entity built in getModel is registered here.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Book_.__INSTANCE);
        builder.entity(ReadingHis_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Repeats the id and number pair of ReadingHis, which is the highest entity id defined
        // below.
        modelBuilder.lastEntityId(2, 5707878749247245963L);
        // Zeros here match a model that defines no indexes and no relations.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        ModelBuilder.EntityBuilder entityBuilder0 = modelBuilder.entity("Book");
        // lastPropertyId repeats the pair given to description, which is Book's highest property
        // id, 13.
        entityBuilder0.id(1, 8838235199346229182L).lastPropertyId(13, 4991472940697604838L);
        entityBuilder0.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilder0 = entityBuilder0.property("id", 6);
        propertyBuilder0.id(1, 435253706934537676L).flags(1);
        entityBuilder0.property("bookUrl", 9).id(2, 3823345265114202576L);
        entityBuilder0.property("title", 9).id(3, 1479448042822469334L);
        entityBuilder0.property("coverUrl", 9).id(4, 1427675470928834031L);
        entityBuilder0.property("defaultCoverUrl", 9).id(5, 2339211402115352700L);
        entityBuilder0.property("totalChapter", 5).id(6, 8593852656639203264L)
                .flags(4);
        entityBuilder0.property("bookId", 9).id(7, 3314562726687602080L);
        entityBuilder0.property("author", 9).id(8, 8046204340405244428L);
        entityBuilder0.property("category", 9).id(9, 6470061939289283624L);
        entityBuilder0.property("status", 9).id(10, 4141537474734763261L);
        entityBuilder0.property("chapCount", 9).id(11, 2345503812014058988L);
        entityBuilder0.property("lastUpdate", 9).id(12, 4680972826313005281L);
        entityBuilder0.property("description", 9).id(13, 4991472940697604838L);
        entityBuilder0.entityDone();
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ReadingHis");
        // lastPropertyId repeats chapUrl's pair, since 4 is the highest property id of ReadingHis.
        entityBuilder.id(2, 5707878749247245963L).lastPropertyId(4, 1863820819479844906L);
        entityBuilder.flags(1);

        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 2745862321842951748L).flags(1);
        entityBuilder.property("bookId", 9).id(2, 2318728052494364434L);
        entityBuilder.property("chapNum", 5).id(3, 8408162327720704896L).flags(4);
        entityBuilder.property("chapUrl", 9).id(4, 1863820819479844906L);
        entityBuilder.entityDone();
        return modelBuilder.build();
    }
}
