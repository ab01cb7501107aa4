/*
 * Data access for DianBoHistory rows, looked up by their programId column.
 */
package me.belnovo.zhibo.model.dao;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.bean.db.DianBoHistory;
import me.belnovo.zhibo.utils.Logger2;

public class HistoryDb extends BaseDao<DianBoHistory> {

    public HistoryDb(Context context) {
        super(context, DianBoHistory.class);
    }

    public DianBoHistory findByProgramId(String programId){
        try {
            // When several rows share the id, the first in query order is returned; no match or an
            // SQL error gives null.
            List<DianBoHistory> list=getDao().queryForEq("programId",programId);
            if (list!=null&&list.size()>0) {
                Logger2.log("history list size:" + list.size());
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
