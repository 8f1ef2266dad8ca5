/*
 * allGranted is true exactly when deniedList is empty; grantedList may include permissions that
 * were never asked for.
 */
package request;

import java.util.List;

/**
 * Result of a PermissionRequest: whether every permission asked for is granted, and which were
 * granted and which denied.
 */
public interface RequestCallback {
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
