/*
 * Gives the app one OrmLite helper over a SQLite file at schema version 1, creating one table for
 * each of three entity classes and handing out DAOs that it keeps in a map keyed by simple class
 * name. onUpgrade drops every table and rebuilds them through onCreate, so stored rows do not
 * survive a version bump. close releases the helper and then sets the DAO map to null, so getDao
 * must not be called on this instance after close.
 */
package me.belnovo.zhibo.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import me.belnovo.zhibo.bean.db.ChannelConfigBean;
import me.belnovo.zhibo.bean.db.DianBoHistory;
import me.belnovo.zhibo.bean.db.DiscoverCacheKeys;
import me.belnovo.zhibo.utils.Logger2;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static DatabaseHelper instance;
    /**
     * Keys are simple class names, so two entity classes with the same simple name in different
     * packages would share one cache slot.
     */
    private Map<String, Dao> daoCache = new HashMap();
    /**
     * This order is the order in which tables are created and dropped.
     */
    Class[] entityClasses = new Class[]{DiscoverCacheKeys.class, ChannelConfigBean.class, DianBoHistory.class};


    public DatabaseHelper(Context c) {
        // Raising the version number here is what makes the framework call onUpgrade on an
        // existing database.
        super(c, "ormlite_sql.db", null, 1);
    }

    /**
     * Only the first call's context is used to build the instance; later calls ignore their
     * argument and get the same helper.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }


    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz)
            throws SQLException {
        String className = clazz.getSimpleName();

        Dao dao;
        // A hit returns the DAO built earlier; a miss asks OrmLite once and stores the result, so
        // each entity class gets one DAO per helper.
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        } else {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }

        // Unchecked cast to whatever DAO type the caller expects.
        return (D) dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (int i = 0; i < entityClasses.length; i++) {
                // A SQLException ends the loop, so tables after the failing one are not created
                // and the error is only printed.
                TableUtils.createTable(connectionSource, entityClasses[i]);

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (int i = 0; i < entityClasses.length; i++) {
                // Passing true ignores errors for each table, such as one that does not exist yet.
                TableUtils.dropTable(connectionSource, entityClasses[i], true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The tables are created again, empty, in the new schema.
        onCreate(database, connectionSource);
        Logger2.log("database upgrade :" + oldVersion + " to " + newVersion);
        // Only logs each version step, e.g. 1 to 3 logs 2 and 3; no per-version migration runs.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            Logger2.log("upgrade database to:" + i);
        }
    }

    @Override
    public void close() {
        super.close();
        daoCache.clear();
        daoCache = null;
    }
}
