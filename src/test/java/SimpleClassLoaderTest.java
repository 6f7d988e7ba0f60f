/*
 * Compiles a packaged plugin into a directory outside the classpath once, then checks that
 * SimpleClassLoader defines it and the helper it pulls in, reuses loaded classes, prefers classes
 * the parent supplies, and rejects unknown names.
 */
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;
import javax.tools.ToolProvider;
import org.junit.BeforeClass;
import org.junit.Test;

public class SimpleClassLoaderTest {
    /**
     * JUnit 4 builds a new test instance per test method, so each test gets a fresh loader.
     */
    private final SimpleClassLoader loader = new SimpleClassLoader("target/plugins/");

    @BeforeClass
    public static void compilePlugins() throws Exception {
        // Compiled outside the test classpath, so only the directory holds them.
        Path dir = Files.createDirectories(Paths.get("target/plugins"));
        Path source = dir.resolve("Plugin.java");
        Files.writeString(source, "package p; public class Plugin implements java.util.function.Supplier<Object> {"
            + " public Object get() { return new Helper(); } }"
            + " class Helper { public String toString() { return \"helped\"; } }");
        // With -d, javac writes p/Plugin.class and p/Helper.class under the directory; 0 means
        // success.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-d", dir.toString(), source.toString()));
        // A copy in the directory means the next test's assertSame only passes if the parent's
        // copy is used.
        Files.copy(Paths.get("target/classes/SimpleClassLoader.class"),
            dir.resolve("SimpleClassLoader.class"), REPLACE_EXISTING);
    }

    @Test
    public void testLoadsClassAndItsNeighboursFromDirectory() throws Exception {
        Class plugin = loader.loadClass("p.Plugin");
        Object helper = ((Supplier) plugin.getDeclaredConstructor().newInstance()).get();
        assertEquals("helped", helper.toString());
        assertSame(loader, plugin.getClassLoader());
        // Helper is only reached through Plugin, so this shows the loader resolves Plugin's
        // references too.
        assertSame(loader, helper.getClass().getClassLoader());
    }

    @Test
    public void testRepeatedRequestReturnsSameClass() throws Exception {
        assertSame(loader.loadClass("p.Plugin", false), loader.loadClass("p.Plugin"));
    }

    @Test
    public void testSystemClassWinsAndMissingNameThrows() throws Exception {
        assertSame(SimpleClassLoader.class, loader.loadClass("SimpleClassLoader"));
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("Missing"));
    }
}
