// Stand-in: Error Prone's annotation is in no served jar. It carries no behaviour.
package com.google.errorprone.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RestrictedInheritance {
    String explanation();

    String link();

    String allowedOnPath() default "";
}
