// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
  boolean surroundWithTag() default true;
}
