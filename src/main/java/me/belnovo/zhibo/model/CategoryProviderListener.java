/*
 * Callback interface through which a CategoryProvider is handed to an implementer.
 */
package me.belnovo.zhibo.model;

public interface CategoryProviderListener {
    void onCategoryProvider(CategoryProvider categoryProvider);
}
