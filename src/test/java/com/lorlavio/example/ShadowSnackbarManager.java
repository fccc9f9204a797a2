package com.lorlavio.example;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each snack bar from the moment it is shown. The snack bar manager holds them by weak references only, and a garbage
 * collection (frequent in these tests) would drop one that waits its turn behind another before it is seen; the tests keep
 * them until TestBackend forgets them at the next test's start (robolectric.properties names this shadow).
 */
@Implements(className = ShadowSnackbarManager.MANAGER, isInAndroidSdk = false)
public class ShadowSnackbarManager {

    /**
     * Also names the shadowed class for the annotation and for the reflective calls in
     * TestBackend; the class is reached only by name.
     */
    static final String MANAGER = "com.google.android.material.snackbar.SnackbarManager";
    private static final String CALLBACK = MANAGER + "$Callback";

    /**
     * Shared by all tests and only grows until TestBackend.forgetSnackbars clears it.
     */
    static final List<Object> held = new ArrayList<>();

    @RealObject
    private Object manager;

    @Implementation
    public void show(int duration, @ClassName(CALLBACK) Object callback) throws ClassNotFoundException {
        held.add(callback);
        // Runs the manager's own show, so queueing and timeouts behave as without this shadow.
        Shadow.directlyOn(manager, MANAGER, "show", ClassParameter.from(int.class, duration),
                ClassParameter.from(Class.forName(CALLBACK), callback));
    }
}
