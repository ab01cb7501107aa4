/*
 * ORMLite-mapped row with a database-generated integer id and a refreshTime long; both setters
 * return this, so calls chain, as in new DiscoverCacheKeys().setRefreshTime(t).
 */
package me.belnovo.zhibo.bean.db;

import com.j256.ormlite.field.DatabaseField;

public class DiscoverCacheKeys {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "refreshTime")
    private long refreshTime;

    public int getId() {
        return id;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public DiscoverCacheKeys setId(int id) {
        this.id = id;
        return this;
    }

    public DiscoverCacheKeys setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
        return this;
    }
}
