// Stand-in for PermissionsDispatcher's @RuntimePermissions: only marks a class whose permission
// checks are written out by hand (AlbumActivityPermissionsKt); no code is generated.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
