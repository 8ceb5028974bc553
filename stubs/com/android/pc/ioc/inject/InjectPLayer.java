// Stand-in for the annotation of the same name in the closed com.android.pc IOC framework.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The frame layout set as content view; content is the id of the view that receives the InjectLayer layout. */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectPLayer {
	int value();

	int content();

	boolean isTitle();
}
