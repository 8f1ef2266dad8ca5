// Stand-in for com.baidu.mapapi.search.core.SearchResult of the Baidu search SDK (no public
// registry serves it): the outcome every search answer carries.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only these four outcomes exist here, while the SDK's enum has more.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
