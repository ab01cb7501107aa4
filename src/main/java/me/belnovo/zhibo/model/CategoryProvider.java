/*
 * Contract for supplying categories, each paired with a copy-on-write list of channel-program
 * pairs.
 */
package me.belnovo.zhibo.model;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

public interface CategoryProvider {
    CopyOnWriteArrayList<Pair<ChannelOrProgramCategory,CopyOnWriteArrayList<ChannelProgramPair>>> getCategories();
}
