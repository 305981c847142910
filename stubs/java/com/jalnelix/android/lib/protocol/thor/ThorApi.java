// Stand-in for the maker's Thor network library (not served): the annotation that names a remote API.
package com.jalnelix.android.lib.protocol.thor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThorApi {
    boolean auth() default false;

    String name();

    String scope();

    String tag() default "";

    String version();

    boolean callbackOnUI() default true;
}
