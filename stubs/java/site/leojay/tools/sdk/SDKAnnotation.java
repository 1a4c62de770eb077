/*
 * Stand-in for the SDK-proxy annotation whose processor generated com.brivovex.sdk.cps.CPSTools;
 * only the annotation is needed to compile, since the generated class is in the project.
 */
package site.leojay.tools.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface SDKAnnotation {
    String packageName();

    String sdkName();

    Class<?>[] interClasses();

    String[] interInstanceMethodNames();
}
