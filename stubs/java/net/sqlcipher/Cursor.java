// Stand-in for SQLCipher's Cursor (the real library's native code can't run here): the platform cursor interface under SQLCipher's name.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
