package com.eldarix.audio;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Host-side ARouter class scan. On a device ARouter lists the classes of a package from the APK's
 * dex files; under Robolectric there are none, so this lists them from the class path instead:
 * every directory and jar on java.class.path (surefire sets it to the test class path) and
 * target/classes. ARouter then finds its route tables (com.alibaba.android.arouter.routes), and
 * ARouter.inject runs the $$ARouter$$Autowired classes.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) {
        String dir = packageName.replace('.', '/') + "/";
        Set<String> classNames = new HashSet<>();
        for (File entry : classPath()) {
            if (entry.isDirectory()) {
                listDirectory(new File(entry, dir), packageName, classNames);
            } else if (entry.isFile() && entry.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(entry)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(dir) && name.endsWith(".class")) {
                            classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                } catch (IOException ignored) {
                    // Not a readable jar: nothing to list from it.
                }
            }
        }
        return classNames;
    }

    private static void listDirectory(File dir, String packageName, Set<String> classNames) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                listDirectory(file, packageName + "." + name, classNames);
            } else if (name.endsWith(".class")) {
                classNames.add(packageName + "." + name.substring(0, name.length() - 6));
            }
        }
    }

    private static Set<File> classPath() {
        Set<File> entries = new LinkedHashSet<>();
        for (String path : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!path.isEmpty()) {
                entries.add(new File(path).getAbsoluteFile());
            }
        }
        entries.add(new File(System.getProperty("user.dir"), "target/classes"));
        return entries;
    }
}
