// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.concurrency.annotations;

import java.lang.annotation.Documented;

/** Documents that the method must not run on the event dispatch thread. */
@Documented
public @interface RequiresBackgroundThread {
}
