/*
 * Stores and reads ChannelConfigBean rows, looked up by their cid column.
 */
package me.belnovo.zhibo.model.dao;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

import me.belnovo.zhibo.bean.db.ChannelConfigBean;

public class PlayInfo extends BaseDao<ChannelConfigBean> {

    public PlayInfo(Context context) {
        super(context, ChannelConfigBean.class);
    }

    public ChannelConfigBean findByCid(String cid){
        // A null cid returns null without running a query.
        if (cid==null) {
            return null;
        }
        try {
            List<ChannelConfigBean> list=getDao().queryForEq("cid",cid);
            if (list!=null&&list.size()>0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void save(ChannelConfigBean bean){
        try {
            // createOrUpdate inserts the bean when its id is not yet in the table and updates that
            // row otherwise; errors are printed, not thrown.
            getDao().createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
