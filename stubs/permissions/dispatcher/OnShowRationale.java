// Stand-in for PermissionsDispatcher's @OnShowRationale: only marks the method that explains why the permissions are asked (it gets a PermissionRequest).
// value: the permissions concerned.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnShowRationale {
    String[] value();
}
