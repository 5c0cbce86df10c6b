/*
 * Persists cache entries and per-cache metadata in a single SnappyDB store held in the static db.
 * Subclasses supply the item key, the version and the clear-or-migrate choice, and call init once
 * to apply the version check. Reads, writes and deletes each go through open, and every store
 * exception is caught, printed and turned into null or false.
 */
package com.sydato.persistence.cache;

import android.content.Context;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;

/**
 * A cache of items in one key-value store shared by all caches. Items are kept under
 * "<dbName>:<generateKey(item)>"; metadata under "#<dbName>:<key>", where neither readAll nor a
 * key search on dbName meets it. Each call opens the store when it is closed.
 */
public abstract class Cache {
    private static final String STORE_NAME = "cache";
    private static final String VERSION_KEY = "db_version";
    private static final String LAST_TIME_CHECKED_KEY = "last_time_checked_ms";

    /**
     * Static, so every cache uses one handle; close from any cache closes it for all, and the next
     * call on any cache reopens it.
     */
    protected static DB db;

    protected final Context context;
    protected final String dbName;

    public Cache(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    protected abstract String generateKey(Object object);

    protected abstract int getLatestDbVersion();

    protected abstract boolean shouldClearOnUpgrade();

    protected abstract void migrate(int oldVersion, int newVersion);

    /**
     * Applies getLatestDbVersion: a store of another version is cleared or migrated.
     */
    protected void init() {
        // A missing or unreadable version is not an Integer, so a new store is neither cleared nor
        // migrated; the latest version is written either way. With stored 1, latest 2 and
        // shouldClearOnUpgrade true, the items and metadata are removed, then 2 is written.
        final Object version = readMetadata(VERSION_KEY);
        final int latestVersion = getLatestDbVersion();
        if (version instanceof Integer && (Integer) version != latestVersion) {
            if (shouldClearOnUpgrade()) {
                deleteAll(true);
            } else {
                migrate((Integer) version, latestVersion);
            }
        }
        writeMetadata(VERSION_KEY, latestVersion);
    }

    public boolean open() {
        try {
            if (db == null || !db.isOpen()) {
                db = DBFactory.open(context, STORE_NAME);
            }
            return true;
        } catch (SnappydbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void close() {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    public <T> T read(String key, Class<T> className) {
        try {
            return open() ? db.getObject(key, className) : null;
        } catch (SnappydbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the entry at this position among the cache's keys, or null
     */
    public <T> T read(int position, Class<T> className) {
        final String[] keys = findKeys(dbName + ":");
        // Position indexes the keys in the order the store returns them; a position at or past the
        // count gives null.
        return keys != null && position < keys.length ? read(keys[position], className) : null;
    }

    /**
     * @return all the entries, or null when the store can't be read
     */
    public <T> List<T> readAll(Class<T> className) {
        // The prefix ends with a colon and metadata keys start with #, so for dbName attendees,
        // attendees:42 is found and #attendees:db_version is not.
        final String[] keys = findKeys(dbName + ":");
        if (keys == null) {
            return null;
        }
        final List<T> items = new ArrayList<T>(keys.length);
        for (String key : keys) {
            // An entry that can't be read adds null, so the list still has one element per key.
            items.add(read(key, className));
        }
        return items;
    }

    public boolean write(List<?> items) {
        if (items == null || !open()) {
            return false;
        }
        try {
            for (Object item : items) {
                if (item != null) {
                    // Null items are skipped; an exception stops the loop, leaving earlier items
                    // written and returning false.
                    db.put(String.format("%s:%s", dbName, generateKey(item)), item);
                }
            }
            return true;
        } catch (SnappydbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(String key) {
        try {
            if (open()) {
                db.del(key);
                return true;
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deleteAll() {
        deleteAll(false);
    }

    /**
     * @param includeMetadata true: the cache's metadata goes too
     */
    public void deleteAll(boolean includeMetadata) {
        deleteKeys(dbName + ":");
        if (includeMetadata) {
            // metadataKey("") is #dbName:, the prefix shared by all of this cache's metadata.
            deleteKeys(metadataKey(""));
        }
    }

    public Object readMetadata(String key) {
        return read(metadataKey(key), Object.class);
    }

    public void writeMetadata(String key, Object value) {
        try {
            if (open()) {
                db.put(metadataKey(key), value);
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    public void updateLastTimeChecked() {
        // Stores the wall-clock time as epoch milliseconds.
        writeMetadata(LAST_TIME_CHECKED_KEY, System.currentTimeMillis());
    }

    private String metadataKey(String key) {
        return String.format("#%s:%s", dbName, key);
    }

    private String[] findKeys(String prefix) {
        try {
            return open() ? db.findKeys(prefix) : null;
        } catch (SnappydbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void deleteKeys(String prefix) {
        final String[] keys = findKeys(prefix);
        if (keys != null) {
            for (String key : keys) {
                // Each key is deleted on its own; a key whose delete fails is skipped and the rest
                // still go.
                delete(key);
            }
        }
    }
}
