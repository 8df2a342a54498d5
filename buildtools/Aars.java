import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Puts the classes of every AAR on the class path, as the Android Gradle plugin would: Maven can't unpack an
 * AAR, so each one's classes.jar and libs/*.jar are unzipped into target/classes (the test-only AARs into
 * target/test-classes), and the whole AAR (res, manifest, R.txt) into target/aar/NAME for the aapt step.
 * META-INF/services files are joined, not overwritten.
 *
 * Usage: java Aars.java TARGET MAIN_CLASSPATH TEST_CLASSPATH
 */
public class Aars {
    public static void main(String[] args) throws IOException {
        Path target = Path.of(args[0]);
        Set<String> main = aars(args[1]);
        Set<String> test = aars(args[2]);
        test.removeAll(main);
        for (String aar : main) unpack(Path.of(aar), target, target.resolve("classes"));
        for (String aar : test) unpack(Path.of(aar), target, target.resolve("test-classes"));
    }

    private static Set<String> aars(String classpath) {
        Set<String> out = new LinkedHashSet<>();
        for (String entry : classpath.split(java.io.File.pathSeparator)) {
            if (entry.endsWith(".aar")) out.add(entry);
        }
        return out;
    }

    private static void unpack(Path aar, Path target, Path classes) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path whole = target.resolve("aar").resolve(name);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                byte[] bytes = zip.readAllBytes();
                write(whole.resolve(e.getName()), bytes, false);
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzipJar(bytes, classes);
                }
            }
        }
    }

    private static void unzipJar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                write(classes.resolve(e.getName()), zip.readAllBytes(), e.getName().startsWith("META-INF/services/"));
            }
        }
    }

    private static void write(Path file, byte[] bytes, boolean append) throws IOException {
        Files.createDirectories(file.getParent());
        if (append && Files.exists(file)) {
            String old = Files.readString(file);
            if (old.contains(new String(bytes).trim())) return;
            Files.write(file, ("\n" + new String(bytes)).getBytes(), StandardOpenOption.APPEND);
        } else {
            Files.write(file, bytes);
        }
    }
}
