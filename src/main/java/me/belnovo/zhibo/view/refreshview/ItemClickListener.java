package me.belnovo.zhibo.view.refreshview;

import android.widget.AdapterView;

/**
 * A list row was tapped.
 */
public interface ItemClickListener extends AdapterView.OnItemClickListener {
}
