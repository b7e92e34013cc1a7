// Stand-in for PermissionsDispatcher's PermissionRequest: handed to a rationale method, which
// either goes on with the permission request (proceed) or drops it (cancel).
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
