/*
 * Loads JVM classes from the one jar at dexPath; BaseDexClassLoader reads dex code from a
 * separator-split path list.
 */
package shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import dalvik.system.BaseDexClassLoader;

/**
 * Stand-in for the Android host's dex loading under Robolectric: a DexClassLoader (a
 * BaseDexClassLoader) finds its classes in the JVM classes of the jar at its dex path, as a
 * device would load that jar's dex. Registered in robolectric.properties for tests and the start.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    private URLClassLoader jarLoader;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        try {
            jarLoader = new URLClassLoader(new URL[]{new File(dexPath).toURI().toURL()}, parent);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return jarLoader.loadClass(name);
    }
}
