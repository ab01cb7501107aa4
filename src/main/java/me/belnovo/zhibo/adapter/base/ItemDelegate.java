/*
 * Contract by which an adapter hands view creation, holder creation and data binding to a separate
 * object.
 */
package me.belnovo.zhibo.adapter.base;

import android.view.View;
import android.view.ViewGroup;

public interface ItemDelegate<Bean, Holder> {
    View createView(ViewGroup container, int index);

    Holder createHolder(ViewGroup container, View itemView, int position);

    void bindView(ViewGroup container, View itemView, Bean data, Holder holder, int position);
}
