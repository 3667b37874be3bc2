/*
 * Builds solid-colour rounded-rectangle drawables for backgrounds.
 */
package com.lorvirex.common.util;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class DrawableUtils {

	/**
	 * 生成四个角都为 radius 的圆角矩形背景
	 */
	public static ShapeDrawable createRoundRectDrawable(float radius, int color) {
		// RoundRectShape takes eight values, an x and a y radius for each corner, so repeating
		// radius rounds all four corners equally.
		float[] outerRadii = new float[] { radius, radius, radius, radius,
				radius, radius, radius, radius };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(
				outerRadii, null, null));
		drawable.getPaint().setColor(color);
		return drawable;
	}
}
