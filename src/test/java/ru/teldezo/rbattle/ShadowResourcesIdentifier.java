/*
 * @Implements hooks this shadow into every Resources object, @RealObject hands it the wrapped
 * instance, and the @Direct reflector calls the framework's own getIdentifier past the shadow, so
 * only the handling of the leading '@' changes.
 */
package ru.teldezo.rbattle;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's gap: Android's asset manager skips a leading '@' in getIdentifier("@drawable/NAME",
 * null, pkg), Robolectric's Java port does not. This drops it and calls the real method.
 */
@Implements(Resources.class)
public class ShadowResourcesIdentifier extends ShadowResources {
    @RealObject
    Resources real;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        // Only one '@' is dropped: "@drawable/x" becomes "drawable/x".
        if (name.startsWith("@")) {
            name = name.substring(1);
        }
        // Calling real.getIdentifier here would enter this shadow again; the Direct reflector
        // reaches the unshadowed method.
        return reflector(ResourcesReflector.class, real).getIdentifier(name, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
