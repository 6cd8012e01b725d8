/*
 * Pairs a ConfigStore with a Permissions object; both references are set once in the constructor.
 */
package io.presage.bindings;

import io.presage.config.ConfigStore;
import io.presage.helper.Permissions;

public class PermissionsBinding {

    private ConfigStore bridge;
    private Permissions permissions;

    public PermissionsBinding(ConfigStore bridge, Permissions permissions) {
        this.bridge = bridge;
        this.permissions = permissions;
    }

}
