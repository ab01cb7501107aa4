/*
 * Wraps a ListView over an ActionSheetAdapter in a dialog pinned to the bottom of the window.
 * Adapter clicks are reduced to a bare position and forwarded to the popup's own listener. The
 * setters return this, so items and listener can be chained after construction. A row click does
 * not dismiss the popup, so the listener has to.
 */
package me.belnovo.zhibo.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import java.util.List;

import me.belnovo.zhibo.adapter.base.BeanListAdapter;
import me.belnovo.zhibo.adapter.pager.ActionSheetAdapter;

/**
 * An action sheet at the bottom of the screen: one row per item.
 */
public class ListPopup extends Dialog {
    private final ActionSheetAdapter adapter = new ActionSheetAdapter();
    private OnItemClickListener listener;

    public ListPopup(Activity activity) {
        super(activity);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        adapter.setItemClickListener(new ActionSheetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, BeanListAdapter a) {
                // The listener is read at click time, so it may be set or replaced after
                // construction.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public ListPopup setItems(List<String> items) {
        // The positions the listener receives index into this list.
        adapter.replaceAll(items);
        return this;
    }

    public ListPopup setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
