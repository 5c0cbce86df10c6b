/* Stand-in for SnappyDB's DBFactory (not served here): opens a store under the app's files dir. */
package com.snappydb;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class DBFactory {
    public static DB open(Context context, String dbName) throws SnappydbException {
        try {
            return new DB(new File(context.getFilesDir(), dbName));
        } catch (IOException e) {
            throw new SnappydbException(e);
        }
    }
}
