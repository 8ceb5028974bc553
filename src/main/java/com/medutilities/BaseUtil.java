package com.medutilities;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseUtil {

	/** {width, height} of the view measured without limits. */
	public static int[] measure(View view) {
		// UNSPECIFIED with size 0 puts no limit on either side, so the measured width and height
		// are the view's natural size.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	/** The value of the (possibly private, possibly inherited) field; null when it cannot be read. */
	public static Object getFieldValue(Object target, String fieldName) {
		// Walks up from the runtime class because getDeclaredField only sees fields declared on
		// that one class. A null target gives null.
		for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(target);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/** Calls the (possibly private, possibly inherited) method with the args (null for none); null on failure. */
	public static Object invokeMethod(Object target, String methodName, Object[] args) {
		int count = args == null ? 0 : args.length;
		for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				// Parameter types are not compared. The first method with a matching name and
				// argument count is called, and if it fails the search ends with null.
				if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
					try {
						method.setAccessible(true);
						return method.invoke(target, args);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		return null;
	}
}
