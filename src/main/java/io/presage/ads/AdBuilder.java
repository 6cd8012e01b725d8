/*
 * Creates an ad controller by reflection from a controller class and an accumulated flag set. The
 * class needs a public constructor taking (Context, SdkController, Permissions, Ad2, AdDescriptor,
 * int), which build looks up and calls with the stored flags.
 */
package io.presage.ads;

import android.content.Context;

import io.presage.core.SdkController;
import io.presage.helper.Permissions;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AdBuilder {

    private Class<? extends BaseAdController> adClass;
    private int flags;

    AdBuilder(Class<? extends BaseAdController> adClass) {
        this.adClass = adClass;
    }

    /**
     * Flags are OR-ed, so repeated calls add bits: setFlags(16) then setFlags(2) leaves 18.
     * Returns this for chaining.
     */
    public AdBuilder setFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    /**
     * Any reflection exception is printed and build returns null instead of throwing.
     */
    public BaseAdController build(Context context, SdkController chooser, Permissions permissions, Ad2 ad, AdDescriptor descriptor) {
        BaseAdController controller = null;
        try {
            Constructor<? extends BaseAdController> constactor =
                    adClass.getConstructor(Context.class, SdkController.class,
                            Permissions.class, Ad2.class, AdDescriptor.class, Integer.TYPE);
            controller = constactor.newInstance(context, chooser, permissions, ad, descriptor, flags);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return controller;
    }

}
