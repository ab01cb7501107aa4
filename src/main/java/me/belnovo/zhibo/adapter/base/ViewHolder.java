/*
 * Wraps an item's root view and caches its child views by id, so findViewById runs once per id.
 * The typed getters and the setText and loadImage helpers build on that cache. onBound is an empty
 * hook that adapters call after binding.
 */
package me.belnovo.zhibo.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.belnovo.zhibo.utils.ImageUtils;

public class ViewHolder {
    /**
     * Maps a view id to the child view found for it.
     */
    private SparseArray<View> views;
    private View rootView;

    public ViewHolder(View rootView) {
        views = new SparseArray<View>();
        this.rootView = rootView;
    }

    public View findView(int id) {
        View view = views.get(id);
        // A lookup that found nothing is cached as null, so it is tried again on the next call.
        if (view == null) {
            // Thrown when the holder was built with a null root view.
            if (rootView == null) {
                throw new RuntimeException("SparseViewHolder:rootView引用已经被清除");
            }
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public ImageView loadImage(int id, String url) {
        ImageView imageView = getImageView(id);
        ImageUtils.displayImage(imageView, url);
        return imageView;
    }

    public TextView setText(int id, CharSequence text) {
        TextView textView = getTextView(id);
        textView.setText(text);
        return textView;
    }

    public void onBound() {
    }

    public ProgressBar getProgressBar(int id) {
        return (ProgressBar) findView(id);
    }

    public TextView getTextView(int id) {
        return (TextView) findView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findView(id);
    }
}
