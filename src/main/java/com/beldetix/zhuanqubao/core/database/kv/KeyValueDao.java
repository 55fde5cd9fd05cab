/*
 * Room DAO over the kv_store table, where each value is addressed by a namespace plus a key name;
 * callers write through upsert, then read, list or delete entries inside one namespace at a time.
 */
package com.beldetix.zhuanqubao.core.database.kv;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Key-Value 存储 DAO。
 */
@Dao
public interface KeyValueDao {

    /**
     * When a row with the same primary key already exists, it is replaced instead of the insert
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(KeyValueEntity entity);

    /**
     * Returns null when no row matches both the namespace and the key.
     */
    @Query("SELECT value FROM kv_store WHERE namespace = :namespace AND key_name = :key LIMIT 1")
    String getValue(String namespace, String key);

    @Query("SELECT * FROM kv_store WHERE namespace = :namespace")
    List<KeyValueEntity> listEntries(String namespace);

    @Query("SELECT key_name FROM kv_store WHERE namespace = :namespace")
    List<String> listKeys(String namespace);

    @Query("DELETE FROM kv_store WHERE namespace = :namespace AND key_name = :key")
    void delete(String namespace, String key);

    @Query("DELETE FROM kv_store WHERE namespace = :namespace")
    void clearNamespace(String namespace);
}
