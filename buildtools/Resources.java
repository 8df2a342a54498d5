/*
 * Runs the resource step only when an input is newer than the last resources.ap_, and otherwise
 * returns at once. A run reads the framework attribute names, copies each unpacked AAR's res
 * folder through mendResources, and builds one aapt command with the app's res followed by each
 * mended copy. mergeManifests then writes the manifest that command names, aapt links the archive
 * and emits R sources plus R.txt, checkIds compares R.txt with the checked-in R.java files, and
 * javac compiles the emitted sources into target/classes. Any failure ends the process through
 * fail with exit status 1.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The resource step the Android Gradle plugin would run, done with Debian's aapt (v1, Android 10 era):
 * merges the AAR manifests into the app's, mends the AAR resources aapt v1 can't read, links everything
 * into target/res/resources.ap_ (with src/main/assets when present), writes and compiles the R classes of
 * the AAR packages, and fails when an id aapt gave differs from the constant in a checked-in R.java
 * (res/values/public.xml pins them all).
 *
 * Usage: java Resources.java BASEDIR TARGET APPLICATION_ID
 */
public class Resources {
    /**
     * Namespace URIs for getAttributeNS and setAttributeNS; they only match because parse builds
     * namespace-aware documents.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";
    /**
     * Both the -I base that aapt links against and the APK whose dump frameworkAttrs reads.
     */
    static final Path FRAMEWORK = Path.of("/usr/share/android-framework-res/framework-res.apk");

    /**
     * Arguments are BASEDIR, TARGET and APPLICATION_ID in that order; a missing one throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String appId = args[2];
        Path out = target.resolve("res");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        Path gen = target.resolve("generated-sources/r");
        List<Path> aars;
        // Each subfolder is one AAR unpacked by Aars. Sorting fixes the order of the -S flags and
        // of libraryManifests from build to build. A missing target/aar makes Files.list throw.
        try (Stream<Path> s = Files.list(target.resolve("aar"))) {
            aars = s.sorted().collect(Collectors.toList());
        }
        // Aars.java rewrites target/aar on every build, so the pom (which names the AARs) stands for them.
        List<Path> inputs = List.of(manifest, res, assets, base.resolve("pom.xml"), base.resolve("buildtools/Resources.java"),
                base.resolve("src/main/java/app/friday"));
        // modified gives 0 for a missing resources.ap_, so a first build always runs. Otherwise,
        // inputs last changed at 1000 ms against an archive written at 2000 ms return at once.
        // Under the source root only R.java files count, so ordinary code edits do not start a
        // rerun.
        if (newest(inputs, "R.java") < modified(out.resolve("resources.ap_"))) return;

        // Read before out is created, which frameworkAttrs handles by creating out itself; the set
        // drives both mendResources and clean.
        Set<String> attrs = frameworkAttrs(out);
        Files.createDirectories(out);
        // Mended copies and emitted R sources from the last run are removed, so files of an AAR
        // that left the build cannot linger; the framework-attrs cache in out is kept.
        deleteTree(out.resolve("aar"));
        deleteTree(gen);
        Files.createDirectories(gen);

        // The AAR resources, mended copies; and the packages that need an R class.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--no-crunch", "--auto-add-overlay",
                "-M", out.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK.toString(),
                "-F", out.resolve("resources.ap_").toString(), "-m", "-J", gen.toString(),
                "--output-text-symbols", out.toString(), "-S", res.toString()));
        // A TreeSet keeps the packages unique and sorted, which decides which one becomes
        // --custom-package below.
        Set<String> packages = new TreeSet<>();
        List<Document> libraryManifests = new ArrayList<>();
        for (Path aar : aars) {
            Path libManifest = aar.resolve("AndroidManifest.xml");
            // An AAR without a manifest is skipped entirely: neither its resources nor a package
            // are added.
            if (!Files.exists(libManifest)) continue;
            Document lib = parse(libManifest);
            libraryManifests.add(lib);
            Path rtxt = aar.resolve("R.txt");
            // Only libraries whose R.txt has content declare resources, so only those get an R
            // class.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(lib.getDocumentElement().getAttribute("package"));
            if (Files.isDirectory(aar.resolve("res"))) {
                Path copy = out.resolve("aar").resolve(aar.getFileName()).resolve("res");
                mendResources(aar.resolve("res"), copy, attrs);
                cmd.add("-S");
                cmd.add(copy.toString());
            }
        }
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // At least one package is required: with none, get(0) throws. For packages {a.b, c.d, e.f}
        // this adds --custom-package a.b --extra-packages c.d:e.f.
        List<String> pkgs = new ArrayList<>(packages);
        cmd.addAll(List.of("--custom-package", pkgs.get(0)));
        if (pkgs.size() > 1) cmd.addAll(List.of("--extra-packages", String.join(":", pkgs.subList(1, pkgs.size()))));

        // Must be written before aapt starts, since the command's -M already points at this file.
        Files.writeString(out.resolve("AndroidManifest.xml"), mergeManifests(parse(manifest), libraryManifests, appId, attrs));

        // aapt's notes about resource flavours nothing uses (play-services' watch folders) are left out.
        Process aapt = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output and errors share one stream, and it is read to the end before waitFor, so aapt
        // cannot stall on a full pipe.
        for (String line : new String(aapt.getInputStream().readAllBytes()).split("\n")) {
            if (!line.isBlank() && !line.startsWith("nothing matches overlay file")) System.err.println(line);
        }
        // fail exits the process, so nothing after this runs when aapt failed.
        if (aapt.waitFor() != 0) fail("aapt failed");

        // R.txt is the symbol file that --output-text-symbols wrote into out.
        checkIds(base.resolve("src/main/java"), out.resolve("R.txt"));

        List<String> sources;
        // Every .java file under gen is an R class aapt emitted for the custom or an extra
        // package.
        try (Stream<Path> s = Files.walk(gen)) {
            sources = s.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList());
        }
        // Compiled straight into target/classes, next to the unpacked AAR classes.
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", target.resolve("classes").toString()));
        javac.addAll(sources);
        // Null streams send javac's messages to the standard streams; a nonzero result means a
        // compile error.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            fail("the AAR R classes did not compile");
        }
    }

    /** Every checked-in R.java constant must be the id aapt gave that resource. */
    static void checkIds(Path java, Path rtxt) throws IOException {
        // Keys are TYPE/NAME and values the hex id: the line int string title 0x7f0b0000 maps
        // string/title to 0x7f0b0000. The split limit of four keeps the value whole, and int[]
        // styleable lines fail the equals test and are skipped.
        Map<String, String> given = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] f = line.split(" ", 4);
            if (f[0].equals("int")) given.put(f[1] + "/" + f[2], f[3]);
        }
        // type follows the last class header seen, so a field is keyed by the nearest class above
        // it; fields before any class get the type null.
        Pattern clazz = Pattern.compile("static final class (\\w+)");
        // Only decimal constants match; a hex literal has letters before the semicolon and is not
        // checked.
        Pattern field = Pattern.compile("public static int (\\w+) *= *(\\d+);");
        List<String> wrong = new ArrayList<>();
        List<Path> rFiles;
        try (Stream<Path> s = Files.walk(java)) {
            rFiles = s.filter(p -> p.getFileName().toString().equals("R.java")).sorted().collect(Collectors.toList());
        }
        for (Path r : rFiles) {
            String type = null;
            for (String line : Files.readAllLines(r)) {
                Matcher c = clazz.matcher(line);
                if (c.find()) type = c.group(1);
                Matcher m = field.matcher(line);
                if (!m.find()) continue;
                // The decimal constant is rendered as eight lowercase hex digits: 2131427328
                // becomes 0x7f0b0000. The comparison is an exact string match, so a resource aapt
                // did not give is reported as aapt gave null.
                String want = String.format("0x%08x", Integer.parseInt(m.group(2)));
                String got = given.get(type + "/" + m.group(1));
                if (!want.equals(got)) wrong.add(r + ": " + type + "." + m.group(1) + " is " + want + ", aapt gave " + got);
            }
        }
        // All mismatches are collected first and reported together.
        if (!wrong.isEmpty()) fail(String.join("\n", wrong));
    }

    /**
     * Copies an AAR's res folder, mended for aapt v1: folders for API 30 and up are left out, attributes
     * framework-res (API 29) lacks are dropped, and {@code <id name="x"/>} becomes an id item.
     */
    static void mendResources(Path from, Path to, Set<String> attrs) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        // Matches an API qualifier at the end of a folder name: values-v31 and values-night-v30
        // are skipped, while values-v21 and layout are kept.
        Pattern version = Pattern.compile("-v(\\d+)$");
        for (Path file : files) {
            String folder = file.getParent().getFileName().toString();
            Matcher v = version.matcher(folder);
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
            Path dest = to.resolve(from.relativize(file));
            Files.createDirectories(dest.getParent());
            // Non-XML files such as images are copied byte for byte; the target tree was cleared
            // beforehand, so Files.copy does not meet an existing file.
            if (!file.toString().endsWith(".xml")) {
                Files.copy(file, dest);
                continue;
            }
            String xml = Files.readString(file).replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Three passes, each keeping a match only when its captured name is in attrs: plain
            // android:x="..." attributes, item name="android:x" style entries with or without a
            // body, and bare attr name="android:x" declarations. The first pass needs whitespace
            // before android:, so xmlns:android and name="android:x" values are left to the later
            // passes.
            xml = dropUnknown(xml, "\\s+android:(\\w+)=\"[^\"]*\"", attrs);
            xml = dropUnknown(xml, "<item name=\"android:(\\w+)\"[^>]*?(/>|>[^<]*</item>)", attrs);
            xml = dropUnknown(xml, "<attr name=\"android:(\\w+)\"\\s*/>", attrs);
            Files.writeString(dest, xml);
        }
    }

    /**
     * Rebuilds xml with each match of regex removed unless group 1 is in attrs; quoteReplacement
     * keeps a kept match literal even if it holds $ or a backslash. With attrs lacking fooBar, the
     * text android:fooBar="1" disappears along with its leading space.
     */
    static String dropUnknown(String xml, String regex, Set<String> attrs) {
        Matcher m = Pattern.compile(regex).matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, attrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * The app manifest with the libraries' permissions and application components merged in, as the
     * manifest merger would: same-named components are joined, {@code tools:node="remove"} removes,
     * {@code ${applicationId}} is filled, class names are made whole, the package becomes the
     * application id, and the application is marked debuggable.
     */
    static String mergeManifests(Document app, List<Document> libs, String appId, Set<String> attrs) throws Exception {
        // The app's own package is kept before it is replaced, because clean completes the app's
        // relative class names with it.
        Element root = app.getDocumentElement();
        String namespace = root.getAttribute("package");
        root.setAttribute("package", appId);
        // The manifest must have an application element; only the first one is used.
        Element application = (Element) root.getElementsByTagName("application").item(0);
        // This is the debug variant (BuildConfig.DEBUG), whose build type marks the merged manifest debuggable.
        application.setAttributeNS(ANDROID, "android:debuggable", "true");
        // Relative class names in each library are completed with that library's package before
        // merging, since clean would otherwise complete them with the app's package.
        for (Document lib : libs) {
            String libPackage = lib.getDocumentElement().getAttribute("package");
            var all = lib.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element x = (Element) all.item(i);
                if (x.getAttributeNS(ANDROID, "name").startsWith(".")
                        && Set.of("application", "activity", "service", "receiver", "provider").contains(x.getTagName())) {
                    x.setAttributeNS(ANDROID, "android:name", libPackage + x.getAttributeNS(ANDROID, "name"));
                }
            }
            // Children of the library's application merge into the app's application, and other
            // top-level elements into the root; uses-sdk is left out, and the library's
            // application attributes are not carried over.
            for (Element e : children(lib.getDocumentElement())) {
                if (e.getTagName().equals("application")) {
                    for (Element c : children(e)) mergeInto(application, c, app);
                } else if (!e.getTagName().equals("uses-sdk")) {
                    mergeInto(root, e, app);
                }
            }
        }
        // Remove markers still present are dropped, but only among direct children of application
        // and root; children returns a copy, so removal does not disturb the loop.
        for (Element c : children(application)) {
            if ("remove".equals(c.getAttributeNS(TOOLS, "node"))) application.removeChild(c);
        }
        for (Element c : children(root)) {
            if ("remove".equals(c.getAttributeNS(TOOLS, "node"))) root.removeChild(c);
        }
        clean(root, namespace, appId, attrs);
        var transformer = TransformerFactory.newInstance().newTransformer();
        // No indentation is added, so the written manifest keeps only the whitespace the DOM
        // already holds.
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        var text = new java.io.StringWriter();
        transformer.transform(new DOMSource(app), new StreamResult(text));
        return text.toString();
    }

    /**
     * Merges e into the first child of parent with the same tag and an equal, non-empty
     * android:name. On a match, a remove marker on e deletes the existing element; otherwise e's
     * namespaced attributes are copied only where the existing element lacks them, so present
     * values win, and e's children merge recursively. Without a match, and unless marked remove, a
     * deep copy is imported, since e belongs to another document. Two uses-permission elements
     * naming one permission end up as one.
     */
    static void mergeInto(Element parent, Element e, Document doc) {
        String name = e.getAttributeNS(ANDROID, "name");
        for (Element have : children(parent)) {
            if (!have.getTagName().equals(e.getTagName()) || name.isEmpty() || !name.equals(have.getAttributeNS(ANDROID, "name"))) continue;
            if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) {
                parent.removeChild(have);
                return;
            }
            for (int i = 0; i < e.getAttributes().getLength(); i++) {
                Attr a = (Attr) e.getAttributes().item(i);
                if (a.getNamespaceURI() != null && !have.hasAttributeNS(a.getNamespaceURI(), a.getLocalName())) {
                    have.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
                }
            }
            for (Element c : children(e)) mergeInto(have, c, doc);
            return;
        }
        if (!"remove".equals(e.getAttributeNS(TOOLS, "node"))) parent.appendChild(doc.importNode(e, true));
    }

    /** Drops tools: and unknown android: attributes, fills placeholders and whole class names. */
    static void clean(Element e, String namespace, String appId, Set<String> attrs) {
        // Walks attributes from the last index down, because removing one shifts the later indices
        // of the attribute map. Attributes outside both namespaces, such as package, stay and get
        // ${applicationId} filled.
        for (int i = e.getAttributes().getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) e.getAttributes().item(i);
            if (TOOLS.equals(a.getNamespaceURI()) || (ANDROID.equals(a.getNamespaceURI()) && !attrs.contains(a.getLocalName()))) {
                e.removeAttributeNode(a);
            } else {
                a.setValue(a.getValue().replace("${applicationId}", appId));
            }
        }
        // Library names were completed before merging, so only the app's own relative names remain
        // here: .Main with namespace a.b becomes a.b.Main.
        if (e.hasAttributeNS(ANDROID, "name") && e.getAttributeNS(ANDROID, "name").startsWith(".")
                && Set.of("application", "activity", "service", "receiver", "provider").contains(e.getTagName())) {
            e.setAttributeNS(ANDROID, "android:name", namespace + e.getAttributeNS(ANDROID, "name"));
        }
        for (Element c : children(e)) clean(c, namespace, appId, attrs);
    }

    /**
     * Returns a snapshot of the element children, skipping text and comment nodes, so callers may
     * remove children while iterating it.
     */
    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) out.add((Element) n);
        }
        return out;
    }

    /**
     * Namespace awareness is what makes getAttributeNS and getNamespaceURI see the android and
     * tools URIs.
     */
    static Document parse(Path file) throws Exception {
        var factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file.toFile());
    }

    /** The attribute names framework-res knows, read once from aapt's dump. */
    static Set<String> frameworkAttrs(Path out) throws Exception {
        // The cache lives in out, which is never deleted as a whole, so aapt dump runs once until
        // the file is removed.
        Path cache = out.resolve("framework-attrs.txt");
        if (!Files.exists(cache)) {
            Files.createDirectories(out);
            Process dump = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK.toString()).redirectErrorStream(true).start();
            Set<String> names = new TreeSet<>();
            // Each dump match of android:attr/NAME: contributes NAME; the whole output is read
            // before waitFor.
            Matcher m = Pattern.compile("android:attr/(\\w+):").matcher(new String(dump.getInputStream().readAllBytes()));
            while (m.find()) names.add(m.group(1));
            // An empty set also fails, since an empty cache would make every android attribute
            // look unknown.
            if (dump.waitFor() != 0 || names.isEmpty()) fail("aapt dump of framework-res failed");
            Files.write(cache, names);
        }
        return new TreeSet<>(Files.readAllLines(cache));
    }

    /**
     * Latest modification time over every path under roots, directories included; under the root
     * ending in friday only files named alsoName count. Missing roots are skipped, and with
     * nothing found the result is 0.
     */
    static long newest(List<Path> roots, String alsoName) throws IOException {
        long max = 0;
        for (Path root : roots) {
            if (!Files.exists(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    boolean code = root.endsWith("friday");
                    if (!code || p.getFileName().toString().equals(alsoName)) max = Math.max(max, modified(p));
                }
            }
        }
        return max;
    }

    /**
     * 0 for a missing path, which reads as older than anything.
     */
    static long modified(Path p) throws IOException {
        return Files.exists(p) ? Files.getLastModifiedTime(p).toMillis() : 0;
    }

    /**
     * Reverse order puts a/b/c.txt before a/b and a/b before a, so each directory is empty when
     * deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(java.util.Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    /**
     * Exits with status 1 and does not return, so callers need no further branch.
     */
    static void fail(String message) {
        System.err.println("[Resources] " + message);
        System.exit(1);
    }
}
