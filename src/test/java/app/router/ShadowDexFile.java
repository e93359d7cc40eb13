package app.router;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Robolectric host has no dex files. ARouter finds its route tables by listing the classes of
 * the APK's dex files (ClassUtils.getFileNameByPackageName); here the listing is the compiled
 * classes of the route package on the test class path, so the library's own scan finds them.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    static final String ROUTE_PACKAGE = "com.alibaba.android.arouter.routes";

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        TreeSet<String> names = new TreeSet<>();
        String dir = ROUTE_PACKAGE.replace('.', '/');
        Enumeration<URL> urls = ShadowDexFile.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.getPath()).listFiles();
                if (files != null) {
                    for (File file : files) {
                        addClass(names, dir + "/" + file.getName());
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().startsWith(dir + "/")) {
                        addClass(names, entry.getName());
                    }
                }
            }
        }
        return Collections.enumeration(names);
    }

    private static void addClass(TreeSet<String> names, String path) {
        if (path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
