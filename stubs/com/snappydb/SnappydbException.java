/* Stand-in for SnappyDB's exception (not served here). */
package com.snappydb;

public class SnappydbException extends Exception {
    public SnappydbException(Throwable cause) {
        super(cause);
    }
}
