/*
 * Lazily created single manager that hands every loader the same adapter.
 */
package com.telnodex.zyagcommonapi;

class ZYAGCommonApiAdapterManager {

    private static ZYAGCommonApiAdapterManager _instance;
    /**
     * Fixed at creation; nothing here replaces it, so every loader uses a
     * ZYAGCommonApiCommonAdapter.
     */
    private ZYAGCommonApiAdapter _currentAdapter = new ZYAGCommonApiCommonAdapter();

    static ZYAGCommonApiAdapterManager getInstance() {
        if (_instance == null) {
            _instance = new ZYAGCommonApiAdapterManager();
        }
        return _instance;
    }

    ZYAGCommonApiAdapter getCurrentAdapter() {
        return _currentAdapter;
    }
}
