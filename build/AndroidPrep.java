// Build step run by Maven (exec-maven-plugin, generate-sources) in place of the Android Gradle plugin:
// unpacks the AARs that Maven resolved (classes into target/classes, test-only ones into target/test-classes),
// merges their manifests into the app's, runs Debian's aapt for R (final ids, app and library packages) and the
// resources apk, and writes the test_config.properties through which Robolectric finds both.
// Usage: java build/AndroidPrep.java <project dir> <local Maven repository> <app package>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * All state is local to main; the static helpers share only the two namespace URIs.
 */
public class AndroidPrep {
    /**
     * Used with getAttributeNS, which needs the namespace-aware parser set up in parse, to read
     * android:name.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Marks tools:node and the other tools attributes, which are read while merging and removed
     * from every copied element.
     */
    static final String TOOLS = "http://schemas.android.com/tools";

    public static void main(String[] args) throws Exception {
        // Arguments are positional: project dir, local repository, app package; fewer than three
        // throws before anything is written.
        Path base = Paths.get(args[0]), repo = Paths.get(args[1]);
        String pkg = args[2];
        Path out = base.resolve("target/android"), gen = base.resolve("target/generated-sources/r");
        Path classes = base.resolve("target/classes"), testClasses = base.resolve("target/test-classes");
        Path res = base.resolve("src/main/res"), manifest = base.resolve("src/main/AndroidManifest.xml");
        Path assets = base.resolve("src/main/assets");
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        // The first line is skipped. Each later line is split on ':' as
        // group:artifact:type:...:version:scope, so "+- g:a:aar:1.0:compile" gives version "1.0"
        // and scope "compile". Taking version and scope from the end also handles lines that carry
        // a classifier.
        List<String> deps = Files.readAllLines(out.resolve("deps.txt"));

        // The stamp holds the dependency list plus, for every file under res, the manifest, assets
        // and build, its path, modification time and size. Adding, removing or touching any of
        // them changes the stamp.
        String stamp = deps + stampOf(res) + stampOf(manifest) + stampOf(assets) + stampOf(base.resolve("build"));
        Path stampFile = out.resolve("stamp");
        // A matching stamp is not enough: the run is only skipped if the config file and the R
        // sources are also present, so a cleaned target forces a full run.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(config)
                && Files.isDirectory(gen)) {
            System.out.println("AndroidPrep: nothing changed");
            return;
        }

        List<String> resDirs = new ArrayList<>(List.of(res.toString()));
        List<String> extraPackages = new ArrayList<>();
        List<Path> libManifests = new ArrayList<>();
        for (String line : deps.subList(1, deps.size())) {
            // Removes the tree-drawing characters '|', '+', '\', '-' and spaces that come before
            // the coordinates.
            String[] c = line.replaceFirst("^[|+\\\\\\- ]*", "").split(":");
            // Only aar dependencies are handled here; plain jars are left on Maven's own
            // classpath.
            if (!c[2].equals("aar")) continue;
            String version = c[c.length - 2], scope = c[c.length - 1];
            // Standard local repository layout, e.g. com.example:lib:aar:1.2 maps to
            // com/example/lib/1.2/lib-1.2.aar.
            Path aar = repo.resolve(c[0].replace('.', '/')).resolve(c[1]).resolve(version)
                    .resolve(c[1] + "-" + version + ".aar");
            // Keyed by group and artifact, so a later run unpacks over the same directory.
            Path dir = out.resolve("aars").resolve(c[0] + "_" + c[1]);
            // Passing null extracts every entry, including res, R.txt and the manifest, without
            // the class filters.
            unzip(aar, dir, null);
            boolean test = scope.equals("test");
            Path target = test ? testClasses : classes;
            boolean dropIntegrator = c[1].equals("zxing-android-embedded"); // stubs/ holds the app's IntentIntegrator
            // R classes are skipped because aapt regenerates R with final ids for every package
            // listed in extraPackages.
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), target, dropIntegrator);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path jar : jars) unzip(jar, target, dropIntegrator);
                }
            }
            // Test-scoped aars contribute classes only; their manifests and resources are neither
            // merged nor packaged.
            if (test) continue;
            Path libManifest = dir.resolve("AndroidManifest.xml");
            libManifests.add(libManifest);
            Path libRes = dir.resolve("res"), rTxt = dir.resolve("R.txt");
            // An empty res directory is not passed to aapt.
            boolean hasRes = Files.isDirectory(libRes) && libRes.toFile().list().length > 0;
            if (hasRes) resDirs.add(libRes.toString());
            // A library that has R.txt entries but no res directory still gets its package listed,
            // so an R class is generated for it.
            if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
                String libPkg = parse(libManifest).getDocumentElement().getAttribute("package");
                // Duplicates and the app's own package are left out, since aapt already writes R
                // for the manifest's package.
                if (!extraPackages.contains(libPkg) && !libPkg.equals(pkg)) extraPackages.add(libPkg);
            }
        }

        Path merged = out.resolve("AndroidManifest.xml");
        // Must run before aapt, which reads the merged manifest through -M.
        mergeManifests(manifest, libManifests, merged, pkg);

        // Clearing gen removes the R sources of packages that are no longer dependencies.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = out.resolve("resources.ap_");
        // The app's res is first in resDirs, and aapt gives precedence to the leftmost -S
        // directory on conflicts. --auto-add-overlay lets resources found only in later
        // directories be added.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", merged.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk"));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString(), "--extra-packages",
                String.join(":", extraPackages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Throwing here means the stamp is not written, so the next run repeats every step.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Files.createDirectories(config.getParent());
        // Written under test-classes at the path Robolectric looks for on the test classpath;
        // absolute paths keep it valid from any working directory.
        Files.writeString(config, "android_merged_manifest=" + merged.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + pkg + "\n");
        // Written last, so an interrupted run never leaves a stamp that matches.
        Files.writeString(stampFile, stamp);
        System.out.println("AndroidPrep: " + extraPackages.size() + " library packages, R in " + gen);
    }

    /**
     * A missing path adds nothing, and sorting keeps the order stable between runs. For a single
     * file the walk yields just that file.
     */
    static String stampOf(Path path) throws IOException {
        if (!Files.exists(path)) return "";
        StringBuilder sb = new StringBuilder();
        try (var files = Files.walk(path)) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> sb.append(f).append(f.toFile().lastModified())
                    .append(':').append(f.toFile().length()).append('\n'));
        }
        return sb.toString();
    }

    /** Unzips a jar or aar; for class jars (dropIntegrator != null) R classes are left out. */
    static void unzip(Path zip, Path to, Boolean dropIntegrator) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (dropIntegrator != null) {
                    String simple = name.substring(name.lastIndexOf('/') + 1);
                    // Matches R.class and inner classes such as R$string.class in any package.
                    if (simple.equals("R.class") || simple.startsWith("R$")) continue;
                    if (dropIntegrator && name.startsWith("com/google/zxing/integration/android/")) continue;
                }
                Path f = to.resolve(name).normalize();
                // Entries whose normalized path falls outside the target, such as "../x", are
                // skipped.
                if (!f.startsWith(to)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Namespace awareness is required for the getAttributeNS lookups in add and stripTools.
     */
    static Document parse(Path xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(xml.toFile());
    }

    /** Adds the libraries' permissions and components to the app's manifest, joining components of one name. */
    static void mergeManifests(Path app, List<Path> libs, Path to, String pkg) throws Exception {
        Document doc = parse(app);
        Element root = doc.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        for (Path lib : libs) {
            if (!Files.exists(lib)) continue;
            // ${applicationId} is replaced in the text before parsing, so the parsed attributes
            // already hold the app package.
            String text = Files.readString(lib).replace("${applicationId}", pkg);
            Path tmp = Files.createTempFile("manifest", ".xml");
            Files.writeString(tmp, text);
            Element libRoot = parse(tmp).getDocumentElement();
            Files.delete(tmp);
            for (Node n = libRoot.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Element e = (Element) n;
                if (e.getTagName().equals("application")) {
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
                        if (c instanceof Element) add(doc, application, (Element) c);
                } else if (e.getTagName().startsWith("uses-permission") || e.getTagName().equals("permission")) {
                    add(doc, root, e);
                }
            }
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(to.toFile()));
    }

    /**
     * Elements match when the tag and android:name are equal; on a match, the children are merged
     * recursively into the existing element. getAttributeNS returns "" for a missing attribute, so
     * two intent-filter elements without names match, and the second one's children are merged
     * into the first.
     */
    static void add(Document doc, Element parent, Element e) {
        if ("remove".equals(e.getAttributeNS(TOOLS, "node"))) return;
        String name = e.getAttributeNS(ANDROID, "name");
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(e.getTagName())
                    && ((Element) n).getAttributeNS(ANDROID, "name").equals(name)) {
                for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
                    if (c instanceof Element) add(doc, (Element) n, (Element) c);
                return;
            }
        }
        // Deep-imported into the app document, then tools markers are removed so that only android
        // attributes remain.
        Element copy = (Element) doc.importNode(e, true);
        stripTools(copy);
        parent.appendChild(copy);
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Iterates backwards because removing an attribute shifts the indexes of the later ones.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) e.removeAttributeNode(a);
        }
        for (Node c = e.getFirstChild(); c != null; ) {
            // next is read before any removal, because removeChild clears the sibling link of c.
            Node next = c.getNextSibling();
            if (c instanceof Element) {
                if ("remove".equals(((Element) c).getAttributeNS(TOOLS, "node"))) e.removeChild(c);
                else stripTools((Element) c);
            }
            c = next;
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var files = Files.walk(dir)) {
            // Reverse order visits children before their parents, so each directory is empty when
            // it is deleted.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
