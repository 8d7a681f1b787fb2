/*
 * The search history store (DatabaseImpl).
 */
package com.zentevex.october.db;

import com.zentevex.october.request.History;

import java.util.List;

public interface Database {
    /**
     * All three methods take the same int type, so a caller must pass matching values to add to,
     * read and clear one history.
     */
    void addSearchHistory(String searchname, int type);

    List<History> getAllHistory(String key, int type);

    /**
     * The method takes only a type and no key, so it targets a whole history rather than single
     * entries.
     */
    void deleteAllHistory(int type);
}
