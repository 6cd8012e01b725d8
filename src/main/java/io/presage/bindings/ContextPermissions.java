/*
 * Pairs an Android Context with a Permissions object, both fixed at construction.
 */
package io.presage.bindings;

import android.content.Context;

import io.presage.helper.Permissions;

public class ContextPermissions {

    private Context context;
    private Permissions permissions;

    public ContextPermissions(Context context, Permissions permissions) {
        this.context = context;
        this.permissions = permissions;
    }

}
