/*
 * Before each test, turns on content provider installation in the sandbox's test environment, then
 * runs the normal setup.
 */
package com.belnofen.click.ido.screenshotHelper

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * RobolectricTestRunner that, like a device, creates the manifest's content providers before
 * Application.onCreate (Robolectric 4.18.1 has the switch but leaves it off). Needed for library
 * initializers such as lifecycle-process's ProcessLifecycleOwnerInitializer.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // Assumes Robolectric's AndroidSandbox; any other sandbox type fails here with
        // ClassCastException.
        val env = (sandbox as AndroidSandbox).testEnvironment
        // Called by reflection, so if the method is absent this fails with NoSuchMethodException;
        // it must come before super.beforeTest, where the application is set up.
        env.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(env, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
