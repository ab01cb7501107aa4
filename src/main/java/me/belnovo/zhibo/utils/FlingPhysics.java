/*
 * Estimates how far and for how long a fling at a given velocity travels, using a logarithmic
 * deceleration curve scaled by screen density and the platform scroll friction.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

public class FlingPhysics {

    private float friction;
    private float decelerationRate;
    private final float inflection = 0.35f;
    private float flingScale;

    public FlingPhysics(Context context) {
        friction = ViewConfiguration.getScrollFriction();
        // ln(0.78) / ln(0.9) is about 2.358.
        decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float ppi = metrics.density * 160.0f;
        // At density 1 the ppi is 160, so the scale is 160 × 386.0878 × 0.84 ≈ 51890.
        final float physicalCoeff = ppi * 386.0878f * 0.84f;
        flingScale = physicalCoeff;
    }

    private double computeDeceleration(int velocity) {
        // Only the speed counts, never the direction; a velocity of 0 gives negative infinity
        // here, which makes both distance and duration 0.
        return Math.log(inflection * Math.abs(velocity) / (friction * flingScale));
    }

    /**
     * 根据速度，得到欲流逝的距离
     * @param velocity 速度
     * @return 流逝距离
     */
    public double getFlingDistance(int velocity) {
        final double l = computeDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        return friction * flingScale * Math.exp(decelerationRate / decelMinusOne * l);
    }

    /**
     * 根据速度，得到欲流逝时间
     * @param velocity 速度
     * @return 流逝时间
     */
    public int getFlingDuration(int velocity) {
        final double l = computeDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        // Milliseconds: with the rate near 2.358 this is 1000 · e^(l / 1.358).
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }
}
