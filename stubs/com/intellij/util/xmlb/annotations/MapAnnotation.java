// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MapAnnotation {
  boolean surroundWithTag() default true;

  boolean surroundKeyWithTag() default true;

  boolean surroundValueWithTag() default true;
}
