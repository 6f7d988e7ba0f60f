/*
 * Loads classes by name: a class already defined by this loader comes from its cache, then the
 * system loader is tried, and only then is a .class file read from a directory under the working
 * directory and defined. Loading is synchronized, and each class this loader defines is cached by
 * name, so later requests return the same Class.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

public class SimpleClassLoader extends ClassLoader {
    private Hashtable classes = new Hashtable();
    private String directory;

    public SimpleClassLoader(String directory) {
        this.directory = directory;
    }

    private byte[] readClassFile(String className) {

        byte[] result = null;

        try {
            // Directory is joined to the name's path, so it needs its own trailing separator.
            File f = new File(".", directory + className.replace('.', '/') + ".class");
            try (FileInputStream fin = new FileInputStream(f)) {
                // The buffer is sized from available(), then filled by one read; any exception
                // returns null.
                result = new byte[fin.available()];
                fin.read(result);
            }
        }
        catch (Exception e) {
            return null;
        }

        return result;
    }

    @Override
    public Class loadClass(String name) throws ClassNotFoundException {
        return loadClass(name, true);
    }

    @Override
    synchronized public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Checking the cache first keeps a name from reaching defineClass twice, which would throw
        // LinkageError.
        Class result = (Class) classes.get(name);

        if (result != null) {
            return result;
        }

        try
        {
            return super.findSystemClass(name);
        }
        catch (ClassNotFoundException e) {
            // not a system class, fall back to the class file in the directory
        }

        byte[] cdata = readClassFile(name);

        if (cdata == null) {
            throw new ClassNotFoundException();
        }

        result = defineClass(name, cdata, 0, cdata.length);

        if (result == null) {
            throw new ClassFormatError();
        }

        if (resolve) {
            resolveClass(result);
        }

        // A class is cached only after it is defined, so a failed load is tried again on the next
        // request.
        classes.put(name, result);

        return result;
    }
}
