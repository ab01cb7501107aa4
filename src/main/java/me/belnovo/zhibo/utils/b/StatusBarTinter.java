package me.belnovo.zhibo.utils.b;

import android.view.Window;

// This class represents an object for the platform-specific implementations of the tinting API.
/* package */interface StatusBarTinter {
    /**
     * The color is a packed ARGB int, the form that View.setBackgroundColor takes in the KitKat
     * implementation.
     */
    void setStatusBarColor(Window window, int statusBarColor);
}
