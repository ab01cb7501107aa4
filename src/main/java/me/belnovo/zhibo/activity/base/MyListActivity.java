/*
 * Base for list screens that binds a pull-to-refresh list with id lv, registers itself as its
 * refresh listener and calls onRefresh(false) as the first load once setup reaches loadData.
 */
package me.belnovo.zhibo.activity.base;

import android.view.View;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.view.refreshview.OnRefreshListener;
import me.belnovo.zhibo.view.refreshview.RefreshListView;

public abstract class MyListActivity extends BaseActivity implements OnRefreshListener {

    RefreshListView listView;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Needs a layout containing lv, such as the one from initContentView. This can run twice,
        // once for each initViews call from the base setup.
        listView = (RefreshListView) findViewById(R.id.lv);
        listView.setOnRefreshListener(this);
    }


    @Override
    protected final void loadData() {
        super.loadData();
        // Final, so every list screen starts with this refresh call after views and events are set
        // up.
        onRefresh(false);
    }

    public  void initContentView(){
        setContentView(R.layout.activity_list_stlib);
    }

    public RefreshListView getListView(){
        return listView;
    }

}
