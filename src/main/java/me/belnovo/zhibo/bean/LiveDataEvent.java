/*
 * Immutable event carrying a result code, a tab name and a list of groups. Each group is a kotlin
 * Pair of a ChannelOrProgramCategory and its list of ChannelProgramPair items.
 */
package me.belnovo.zhibo.bean;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import me.belnovo.zhibo.model.ChannelOrProgramCategory;
import me.belnovo.zhibo.model.ChannelProgramPair;

public class LiveDataEvent {
    private int code;
    private String tab;
    /**
     * Held by reference, not copied; being CopyOnWriteArrayList, the lists can be iterated by a
     * receiver while another thread adds to them without ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> result;

    public LiveDataEvent(int code,String tab,CopyOnWriteArrayList<Pair<ChannelOrProgramCategory,CopyOnWriteArrayList<ChannelProgramPair>>> result){
        this.code = code;
        this.tab = tab;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> getResult() {
        return result;
    }

    public String getTab() {
        return tab;
    }
}
