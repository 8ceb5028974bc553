// Stand-in for com.android.pc.ioc.invoker.InjectViews of the closed com.android.pc IOC framework.
package com.android.pc.ioc.invoker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.android.pc.base.BaseActivity;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Lays out an activity from its InjectPLayer/InjectLayer, fills its InjectAll holders and InjectView
 * fields with the views whose id names match the field names, and binds their InjectBinder listeners.
 */
public class InjectViews {

	/** An empty holder. */
	public static class Views {
	}

	public static void inject(Activity activity) {
		InjectPLayer frame = activity.getClass().getAnnotation(InjectPLayer.class);
		InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
		if (frame != null || layer != null) {
			boolean isTitle = layer != null ? layer.isTitle() : frame.isTitle();
			if (!isTitle) {
				activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			if (frame == null) {
				activity.setContentView(layer.value());
			} else {
				activity.setContentView(frame.value());
				if (layer != null) {
					View parent = layer.parent() == -1 ? null : activity.findViewById(layer.parent());
					if (!(parent instanceof ViewGroup)) {
						parent = activity.findViewById(frame.content());
					}
					((ViewGroup) parent).addView(View.inflate(activity, layer.value(), null),
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
			}
		}

		for (Class<?> c = activity.getClass(); c != BaseActivity.class && c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				try {
					if (field.isAnnotationPresent(InjectAll.class)) {
						field.setAccessible(true);
						field.set(activity, createHolder(activity, field.getType()));
					} else if (field.isAnnotationPresent(InjectView.class)) {
						injectField(activity, activity, field);
					}
				} catch (Exception e) {
					Ioc.getIoc().getLogger().e(e);
				}
			}
		}
	}

	private static Object createHolder(Activity activity, Class<?> type) throws Exception {
		Object holder;
		if (type.getEnclosingClass() != null && !Modifier.isStatic(type.getModifiers())) {
			Constructor<?> constructor = type.getDeclaredConstructor(type.getEnclosingClass());
			constructor.setAccessible(true);
			holder = constructor.newInstance(activity);
		} else {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			holder = constructor.newInstance();
		}
		for (Field field : type.getDeclaredFields()) {
			if (!field.isSynthetic() && !Modifier.isStatic(field.getModifiers())) {
				try {
					injectField(activity, holder, field);
				} catch (Exception e) {
					Ioc.getIoc().getLogger().e(e);
				}
			}
		}
		return holder;
	}

	/** Sets the field to the view with the id of its name (left as it is when there is none) and binds its listeners. */
	private static void injectField(Activity activity, Object owner, Field field) throws Exception {
		int id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null) {
			return;
		}
		field.setAccessible(true);
		field.set(owner, view);

		InjectBinder binder = field.getAnnotation(InjectBinder.class);
		if (binder != null) {
			bind(activity, view, binder);
		}
		InjectView injectView = field.getAnnotation(InjectView.class);
		if (injectView != null) {
			for (InjectBinder b : injectView.binders()) {
				bind(activity, view, b);
			}
		}
	}

	private static void bind(Activity activity, View view, InjectBinder binder) {
		for (Class<?> listener : binder.listeners()) {
			if (listener == OnClick.class) {
				Method method = findMethod(activity, binder.method(), View.class);
				if (method != null) {
					view.setOnClickListener(new OnClick(activity, method));
				}
			} else if (listener == OnItemClick.class) {
				Method method = findMethod(activity, binder.method(), AdapterView.class, View.class, int.class, long.class);
				if (method != null) {
					((AdapterView<?>) view).setOnItemClickListener(new OnItemClick(activity, method));
				}
			}
		}
	}

	/** The method of that name on the target's class hierarchy whose parameters accept the given types. */
	private static Method findMethod(Object target, String name, Class<?>... types) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				Class<?>[] params = method.getParameterTypes();
				if (method.getName().equals(name) && params.length == types.length) {
					boolean fits = true;
					for (int i = 0; i < params.length; i++) {
						fits &= params[i].isAssignableFrom(types[i]);
					}
					if (fits) {
						method.setAccessible(true);
						return method;
					}
				}
			}
		}
		Ioc.getIoc().getLogger().e("InjectViews: no method " + name + " on " + target.getClass().getName());
		return null;
	}

	public static void invoke(Object target, Method method, Object... args) {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
