// Stand-in for com.yarolegovich.mp.io.StorageModule (not served): where preferences read and save their values.
package com.yarolegovich.mp.io;

public interface StorageModule {
    void saveString(String key, String value);

    String getString(String key, String defaultValue);
}
