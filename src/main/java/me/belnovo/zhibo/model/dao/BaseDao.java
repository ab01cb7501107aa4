/*
 * Generic ORMLite wrapper that gets a Dao with Integer ids for one entity class from the shared
 * DatabaseHelper and adds insert and clear helpers that print SQL errors rather than throw them.
 */
package me.belnovo.zhibo.model.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.belnovo.zhibo.model.db.DatabaseHelper;

public class BaseDao<T> {
    private Context context;
    private Dao<T, Integer> dao;
    private DatabaseHelper databaseHelper;

    public BaseDao(Context context, Class<T> tClass) {
        this.context = context;
        databaseHelper = DatabaseHelper.getInstance(context);
        try {
            // On SQLException the trace is printed and dao stays null.
            dao = databaseHelper.getDao(tClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int insert(T t) {
        int id = -1;
        try {
            // Dao.create returns the number of rows inserted, not a generated id; -1 remains when
            // it throws.
            id = getDao().create(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    public  Dao<T, Integer> getDao() {
        return dao;
    }

    public void clear() {
        try {
            // A DeleteBuilder with no conditions deletes every row of the table.
            getDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
