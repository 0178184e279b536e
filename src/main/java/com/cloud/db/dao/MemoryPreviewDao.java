/*
 * Stores and lists MemoryPreviewEntity rows through ORMLite. Each getInstance call builds a fresh
 * wrapper over the DAO from the named database helper. Every SQLException is printed and then
 * becomes either an empty list or a call that does nothing.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the ORMLite DAO for MemoryPreviewEntity in the account's database, in the form of
 * DeviceDao.
 */
public class MemoryPreviewDao {

    private Dao<MemoryPreviewEntity, Integer> memoryDao;

    public MemoryPreviewDao(Context context, String name) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context, name);
        try {
            memoryDao = helper.getDao(MemoryPreviewEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new wrapper on each call, not a cached one, so the synchronized methods only
     * serialize calls made on the same instance.
     */
    public static MemoryPreviewDao getInstance(Context context, String name) {
        return new MemoryPreviewDao(context, name);
    }

    public synchronized void add(MemoryPreviewEntity entity) {
        try {
            memoryDao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The stored previews in the order they were saved. */
    public synchronized List<MemoryPreviewEntity> getMemoryPreviewList() {
        try {
            return memoryDao.queryBuilder().orderBy(MemoryPreviewEntity.COL_ID, true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query returns an empty list rather than null, so callers can iterate over
            // the result without a check.
            return new ArrayList<>();
        }
    }

    public synchronized void deleteAllMemoryPreview() {
        try {
            memoryDao.delete(memoryDao.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
