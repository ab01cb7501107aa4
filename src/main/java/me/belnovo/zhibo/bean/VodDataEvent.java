/*
 * Immutable holder of one DianboBean fixed at construction, so subscribers must handle a null
 * getBeanData.
 */
package me.belnovo.zhibo.bean;

/**
 * A reloaded VOD list for the group pages; null data after a failed reload.
 */
public class VodDataEvent {
    private final DianboBean beanData;

    public VodDataEvent(DianboBean beanData) {
        this.beanData = beanData;
    }

    public DianboBean getBeanData() {
        return beanData;
    }
}
