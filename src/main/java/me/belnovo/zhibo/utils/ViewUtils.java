/*
 * Static view helpers: a distance between two points, a reflective lookup of a static constant's
 * name from its int value, and a layout-size setter that keeps any dimension passed as null.
 */
package me.belnovo.zhibo.utils;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewUtils {

	/**
	 * 计算两点间的距离
	 * 
	 * @param src
	 * @param dstx
	 * @param dsty
	 * @return src到(dstx, dsty)的距离
	 */
	public static float distanceTo(PointF src, float dstx, float dsty) {

		final float x = src.x;
		final float y = src.y;
		// From (0,0) to (3,4) the result is sqrt(9+16) = 5.
		float distance = (float) Math.sqrt((x - dstx) * (x - dstx)
				+ (y - dsty) * (y - dsty));
		return distance;

	}

	/**
	 * 通过反射获取int型的常数的名字
	 * 
	 * @param cls
	 * @param value
	 * @return 找不到时返回null；实例字段和非int型的字段跳过
	 */
	public static String findFieldNameByValue(Class<?> cls, int value) {
		Field[] set = cls.getDeclaredFields();
		for (Field f : set) {
			try {
				// The static check runs first, so getInt(null) is never called on instance fields.
				// Byte, short, char and int fields widen to int and can match; other types throw
				// IllegalArgumentException and are skipped. The first match in getDeclaredFields
				// order wins.
				if (Modifier.isStatic(f.getModifiers()) && value == f.getInt(null)) {
					return f.getName();
				}
			} catch (IllegalAccessException e) {
				// Fields not accessible from here, such as private ones, are reported and skipped,
				// since accessibility is never changed.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// not an int-compatible field
			}
		}
		return null;
	}

	/**
	 * 设置View的宽度和高度，为null的不修改
	 * 
	 * @param view
	 * @param width
	 * @param height
	 */
	public static void setViewSize(View view, Integer width, Integer height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view without layout params starts from wrap-content in both directions.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (width != null) {
			params.width = width.intValue();
		}
		if (height != null) {
			params.height = height.intValue();
		}
		// Setting the params back is what makes the view apply the new size.
		view.setLayoutParams(params);
	}

}
