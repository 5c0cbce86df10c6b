/*
 * Stand-in for SnappyDB's key-value store (not served here): keys in a LevelDB store
 * (org.iq80.leveldb, pure Java), values written with Kryo, so each keeps its class.
 */
package com.snappydb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.iq80.leveldb.DBException;
import org.iq80.leveldb.DBIterator;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;
import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DB {
    private final org.iq80.leveldb.DB store;
    private final Kryo kryo = new Kryo();
    private boolean open = true;

    DB(File folder) throws IOException {
        store = Iq80DBFactory.factory.open(folder, new Options().createIfMissing(true));
        kryo.setRegistrationRequired(false);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
    }

    public boolean isOpen() {
        return open;
    }

    public void close() throws SnappydbException {
        open = false;
        try {
            store.close();
        } catch (IOException e) {
            throw new SnappydbException(e);
        }
    }

    public void put(String key, Object value) throws SnappydbException {
        Output output = new Output(256, -1);
        kryo.writeClassAndObject(output, value);
        try {
            store.put(bytes(key), output.toBytes());
        } catch (DBException e) {
            throw new SnappydbException(e);
        }
    }

    /**
     * The className argument is not used here: the value comes back as whatever class was stored
     * with it, and a missing key gives null, whereas SnappyDB throws SnappydbException for a key
     * that is not found.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<T> className) throws SnappydbException {
        try {
            byte[] value = store.get(bytes(key));
            return value == null ? null : (T) kryo.readClassAndObject(new Input(value));
        } catch (DBException e) {
            throw new SnappydbException(e);
        }
    }

    public void del(String key) throws SnappydbException {
        try {
            store.delete(bytes(key));
        } catch (DBException e) {
            throw new SnappydbException(e);
        }
    }

    public String[] findKeys(String prefix) throws SnappydbException {
        List<String> keys = new ArrayList<>();
        try (DBIterator iterator = store.iterator()) {
            for (iterator.seek(bytes(prefix)); iterator.hasNext(); ) {
                String key = new String(iterator.next().getKey(), StandardCharsets.UTF_8);
                if (!key.startsWith(prefix)) {
                    break;
                }
                keys.add(key);
            }
        } catch (IOException | DBException e) {
            throw new SnappydbException(e);
        }
        return keys.toArray(new String[0]);
    }

    private static byte[] bytes(String key) {
        return key.getBytes(StandardCharsets.UTF_8);
    }
}
