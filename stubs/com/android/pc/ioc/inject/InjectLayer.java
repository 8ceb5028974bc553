// Stand-in for the annotation of the same name in the closed com.android.pc IOC framework.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The activity's own layout, added to the view parent of the frame (the frame's content when not given). */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
	int value();

	int parent() default -1;

	boolean isTitle() default false;
}
