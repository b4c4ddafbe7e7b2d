// Stand-in for SQLCipher's CursorWrapper (the real library's native code can't run here): hands every call on to a platform cursor.
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
