/*
 * Room entity for one row of the kv_store table: an immutable string value filed under a namespace
 * and key, with its update time. The convenience constructor derives the primary key from
 * namespace and key, so each pair maps to one row.
 */
package com.beldetix.zhuanqubao.core.database.kv;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "kv_store")
public class KeyValueEntity {
    @PrimaryKey
    @ColumnInfo(name = "id")
    private final String id;

    @ColumnInfo(name = "namespace")
    private final String namespace;

    @ColumnInfo(name = "key_name")
    private final String key;

    @ColumnInfo(name = "value")
    private final String value;

    @ColumnInfo(name = "updated_at")
    private final long updatedAt;

    public KeyValueEntity(String id, String namespace, String key,
                          String value, long updatedAt) {
        this.id = id;
        this.namespace = namespace;
        this.key = key;
        this.value = value;
        this.updatedAt = updatedAt;
    }

    /**
     * Marked for Room to ignore, so Room builds rows through the full constructor, which takes the
     * id as stored.
     */
    @Ignore
    public KeyValueEntity(String namespace, String key,
                          String value, long updatedAt) {
        this(buildId(namespace, key), namespace, key, value, updatedAt);
    }

    /**
     * Joins the parts with a colon, so "user" and "token" give "user:token"; a null part becomes
     * "null" through string concatenation.
     */
    public static String buildId(String namespace, String key) {
        return namespace + ":" + key;
    }

    public String getId() { return id; }

    public String getNamespace() { return namespace; }

    public String getKey() { return key; }

    public String getValue() { return value; }

    public long getUpdatedAt() { return updatedAt; }
}
