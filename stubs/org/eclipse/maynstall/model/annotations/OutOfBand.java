/*
 * Stand-in for the org.eclipse.maynstall library (no registry serves it): marks a field whose
 * content travels apart from its entity. It has no behaviour.
 */
package org.eclipse.maynstall.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OutOfBand {
}
