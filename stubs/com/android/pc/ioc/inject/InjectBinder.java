// Stand-in for the annotation of the same name in the closed com.android.pc IOC framework.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds the listeners (OnClick, OnItemClick) of a view to the named method of the activity. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectBinder {
	Class<?>[] listeners();

	String method();
}
