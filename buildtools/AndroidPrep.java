/*
 * Prepares the Android side of a Maven build in a fixed order. main chooses the list of kept-out
 * sources, then unpacks the main and test AARs: their jars go into the class directories and their
 * res folders go under target/android. It then copies the remaining sources, links all resources
 * with aapt2, and compiles R classes from the symbol file that the link writes. Last, it writes
 * the Robolectric property files. main sets the static paths before any other step reads them.
 * Stamp files let repeated runs skip unpacking and R compilation. Every external tool runs through
 * runOut, which turns a non-zero exit into an exception.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources:
 * puts the AARs' classes on the class path, links the resources with Debian's aapt2
 * (ids pinned to the values of the first commit's R sources), writes and compiles R for
 * every package that uses one, copies the sources that are in the build, and writes
 * Robolectric's configuration.
 *
 * Args: basedir targetDir androidAllJar excludedSources excludedFile. The sources kept out are the pom's
 * kept.out.sources list, unless excludedSources (other than "pom") or the file excludedFile gives another list.
 */
public class AndroidPrep {
    /**
     * base is the project directory and target the build output; android is target/android, which
     * holds every intermediate file this class writes.
     */
    static Path base, target, android;
    /**
     * Path of the android-all jar: frameworkExtension loads classes from it and writeTestConfig
     * points Robolectric at it.
     */
    static String androidAll;
    /**
     * Package that gets the full R class, that every stable id is keyed under, and that
     * Robolectric is given as the custom package.
     */
    static final String APP_PACKAGE = "com.fenvaro.note2";
    /**
     * Framework resource apk, passed to aapt2 link as the first -I and dumped by aapt to learn
     * which attributes it already has.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        androidAll = args[2];
        android = target.resolve("android");
        Files.createDirectories(android);
        // A non-blank excludedFile wins. Otherwise args[3] is used unless it is "pom", and
        // otherwise the pom's list. So "... pom list.txt" reads list.txt, and "... pom" reads
        // pom.xml. An empty args[3] that is not "pom" gives an empty list, so nothing is kept out.
        List<String[]> excluded = parseExcludes(args.length > 4 && !args[4].isBlank() ? Files.readString(Paths.get(args[4]))
                : args.length > 3 && !args[3].equals("pom") ? args[3] : pomExcludes());

        // list sorts by path, so the AARs are always processed and stamped in name order.
        List<Path> mainAars = list(target.resolve("aars/main"), ".aar");
        List<Path> testAars = list(target.resolve("aars/test"), ".aar");
        Map<String, Path> libRes = new TreeMap<>();
        Set<String> libPackages = new TreeSet<>();
        // Only main AARs contribute resources and packages. The test AARs get a throwaway map and
        // set, so their resources are never linked and no R is written for their packages.
        unpackAars(mainAars, target.resolve("classes"), "main", libRes, libPackages);
        unpackAars(testAars, target.resolve("test-classes"), "test", new TreeMap<>(), new TreeSet<>());

        // the app's classes of an earlier run would stand in for sources that are now kept out
        for (String dir : List.of("com/fenvaro", "net/fenvaro", "fenvaro")) deleteTree(target.resolve("classes").resolve(dir));
        // Filled by copySources with every app package whose code refers to an R.
        Set<String> appPackages = new TreeSet<>();
        copySources(excluded, appPackages);
        // Must run before writeR, which reads the R.txt that this link writes.
        linkResources(libRes);
        // Union of library and app packages, sorted and without duplicates.
        Set<String> packages = new TreeSet<>(libPackages);
        packages.addAll(appPackages);
        writeR(packages);
        writeTestConfig();
    }

    // ---------------------------------------------------------------- sources

    static String pomExcludes() throws IOException {
        // DOTALL lets the list span many lines; the non-greedy group takes only the first
        // element's content.
        Matcher m = Pattern.compile("<kept.out.sources>(.*?)</kept.out.sources>", Pattern.DOTALL)
                .matcher(Files.readString(base.resolve("pom.xml")));
        // With no such element the result is empty, so nothing is kept out.
        return m.find() ? m.group(1) : "";
    }

    /**
     * Each line gives a pair {glob, note}, where the note is the text after " : ". For example,
     * "a/b/Foo.kt : needs camera" gives ["a/b/Foo.kt", "needs camera"].
     */
    static List<String[]> parseExcludes(String text) {
        List<String[]> out = new ArrayList<>();
        for (String line : text.split("\n")) {
            // trim also drops a trailing carriage return, so lists with Windows line ends parse
            // the same way.
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Only a colon with a space on each side splits the line; a line without one gets an
            // empty note.
            int colon = line.indexOf(" : ");
            String glob = (colon < 0 ? line : line.substring(0, colon)).trim();
            out.add(new String[]{glob, colon < 0 ? "" : line.substring(colon + 3).trim()});
        }
        return out;
    }

    /**
     * Decides by file name alone: "x/R.java" and "x/R$string.java" match, but "x/Rx.java" does
     * not, and neither does "R$a$b.java", since \w excludes '$'.
     */
    static boolean isRSource(String rel) {
        String name = rel.substring(rel.lastIndexOf('/') + 1);
        return name.equals("R.java") || name.matches("R\\$\\w+\\.java");
    }

    static void copySources(List<String[]> excluded, Set<String> rPackages) throws IOException {
        Path src = base.resolve("src/main/java");
        Path out = android.resolve("src");
        // The output is wiped first, so a file that is kept out now does not linger from an
        // earlier run.
        deleteTree(out);
        List<PathMatcher> matchers = new ArrayList<>();
        // Globs are matched against the path relative to src/main/java.
        for (String[] e : excluded) matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + e[0]));
        // Two alternatives. Group 1 takes "a.b" from "import a.b.R;". Group 2 takes "a.b." from a
        // qualified use such as "a.b.R.string.x", where each segment must start lowercase.
        Pattern rImport = Pattern.compile("import\\s+([\\w.]+)\\.R\\b\\s*;?|\\b((?:[a-z]\\w*\\.)+)R\\.[a-z]\\w*\\.\\w");
        Pattern pkgDecl = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE);
        // An unqualified R.type. use, not preceded by a word character or a dot.
        Pattern bareR = Pattern.compile("(?<![\\w.])R\\.[a-z]+\\.");
        // Any import of an R. When one is present, a bare R refers to that import and not to the
        // file's own package.
        Pattern anyRImport = Pattern.compile("import\\s+[\\w.]+\\.R\\s*;?\\s*$", Pattern.MULTILINE);
        // Index 0 counts copied files and index 1 counts kept-out files.
        int[] counts = new int[2];
        try (Stream<Path> files = Files.walk(src)) {
            // The stream is cast to Iterable so a plain for loop can let the IOException of
            // readString and copy propagate, which a lambda could not.
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Backslashes become '/' so globs and isRSource see the same form on every OS.
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (!(rel.endsWith(".kt") || rel.endsWith(".java"))) continue;
                String text = Files.readString(f, StandardCharsets.UTF_8);
                // Hand-written R sources are never copied. Only their package is recorded, so
                // writeR generates an R there instead.
                if (isRSource(rel)) {
                    Matcher m = pkgDecl.matcher(text);
                    if (m.find()) rPackages.add(m.group(1));
                    continue;
                }
                Path relPath = Paths.get(rel);
                // Kept-out files are not scanned, so a package whose only R user is kept out gets
                // no R.
                if (matchers.stream().anyMatch(m -> m.matches(relPath))) { counts[1]++; continue; }
                counts[0]++;
                Matcher m = rImport.matcher(text);
                while (m.find()) {
                    // For example, "com.a.R.string.title" gives group 2 "com.a.", and the trailing
                    // dot is cut to "com.a".
                    String p = m.group(1) != null ? m.group(1) : m.group(2).substring(0, m.group(2).length() - 1);
                    // Platform packages are skipped because their R classes come from the platform
                    // jars.
                    if (!p.matches("(android|java|javax|kotlin|kotlinx)(\\..*)?")) rPackages.add(p);
                }
                Matcher pm = pkgDecl.matcher(text);
                // pkgDecl finds the first package line. The file's own package needs an R only
                // when it uses a bare R with no R import.
                if (pm.find() && bareR.matcher(text).find() && !anyRImport.matcher(text).find()) rPackages.add(pm.group(1));
                Path dest = out.resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest);
            }
        }
        System.out.println("[prep] sources in the build: " + counts[0] + ", kept out: " + counts[1]);
    }

    // ---------------------------------------------------------------- AARs

    static void unpackAars(List<Path> aars, Path classes, String kind, Map<String, Path> libRes, Set<String> packages)
            throws IOException {
        // Each AAR's res files land under lib-res-<kind>/<aar name>/res.
        Path resRoot = android.resolve("lib-res-" + kind);
        Path stamp = android.resolve("aars-" + kind + ".stamp");
        // The key is the newline-joined sorted AAR file names, so adding, removing or renaming an
        // AAR forces a full unpack.
        String key = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        // A missing class directory also forces unpacking, even when the stamp matches.
        boolean fresh = Files.exists(stamp) && Files.readString(stamp).equals(key) && Files.isDirectory(classes);
        // Only the res tree is cleared. Class files are overwritten in place by unzipJar.
        if (!fresh) deleteTree(resRoot);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = resRoot.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                // The package and res presence are read even on a fresh run, so the callers get a
                // full package set and overlay map on every run.
                if (manifest != null) {
                    String m = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    if (pm.find()) packages.add(pm.group(1));
                }
                boolean hasRes = zip.stream().anyMatch(e -> !e.isDirectory() && e.getName().startsWith("res/"));
                if (hasRes) libRes.put(name, res);
                if (fresh) continue;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzipJar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/")) {
                        // The first directory below res/; for example, "res/values-v31/values.xml"
                        // gives "values-v31".
                        String dir = n.substring(4, n.indexOf('/', 4));
                        // The pattern covers qualifiers v30 to v99, such as values-v31 or
                        // drawable-v33-night; values-v28 is kept.
                        if (dir.matches(".*-v(3\\d|[4-9]\\d)(-.*)?")) continue; // newer than the API 29 framework
                        Path dest = res.resolve(n);
                        Files.createDirectories(dest.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            // Macros are only rewritten in freshly unpacked files; fresh runs reuse the earlier
            // result.
            if (!fresh && Files.isDirectory(res)) replaceMacros(res);
        }
        // Written last, so a run that fails midway leaves a non-matching stamp and unpacks again
        // next time.
        Files.writeString(stamp, key);
    }

    static void unzipJar(InputStream jar, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            // Module descriptors are dropped, both at the jar root and in subdirectories such as
            // META-INF/versions.
            if (e.isDirectory() || n.equals("module-info.class") || n.endsWith("/module-info.class")) continue;
            // Drops META-INF except .kotlin_module files and META-INF/services entries, which
            // Kotlin and ServiceLoader read from the class path.
            if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") && !n.startsWith("META-INF/services/")) continue;
            Path dest = classes.resolve(n);
            Files.createDirectories(dest.getParent());
            // When two jars hold the same entry, the one extracted later replaces the earlier
            // file.
            Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** aapt2 of Android 10 knows no &lt;macro&gt;: put each macro's value where it is used. */
    static void replaceMacros(Path res) throws IOException {
        // Definitions are gathered across all XML files of one library before any file is
        // rewritten, so a use may refer to a macro in another file.
        Map<String, String> macros = new HashMap<>();
        // The leading \s* removes the definition's indentation with it; the value may not contain
        // '<'.
        Pattern def = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path p : xmls) {
            Matcher m = def.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        // A library without macros keeps every file untouched.
        if (macros.isEmpty()) return;
        for (Path p : xmls) {
            String text = Files.readString(p);
            String out = def.matcher(text).replaceAll("");
            // A @macro/ name with no definition in the same library gives a null lookup, and the
            // replacement throws.
            out = Pattern.compile("@macro/([\\w.]+)").matcher(out).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            // Only files whose text changed are rewritten.
            if (!out.equals(text)) Files.writeString(p, out);
        }
    }

    // ---------------------------------------------------------------- resources

    static void linkResources(Map<String, Path> libRes) throws Exception {
        Path flat = android.resolve("flat");
        Files.createDirectories(flat);
        List<String> overlays = new ArrayList<>();
        // The map is sorted by AAR name, so the overlays follow that order, and a later overlay
        // overrides an earlier one on a clash.
        for (Map.Entry<String, Path> e : libRes.entrySet()) {
            Path zip = flat.resolve(e.getKey() + ".zip");
            // A library zip is compiled only when it is missing, so it is kept across runs; the
            // app's zip is rebuilt each run.
            if (!Files.exists(zip)) run("aapt2", "compile", "--dir", e.getValue().resolve("res").toString(), "-o", zip.toString());
            overlays.add(zip.toString());
        }
        Path appZip = flat.resolve("app.zip");
        Files.deleteIfExists(appZip);
        run("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", appZip.toString());
        overlays.add(appZip.toString()); // the app's resources win over the libraries'

        // Passed as a second -I, so attributes newer than the framework apk resolve at their real
        // ids.
        Path ext = frameworkExtension();
        Path stableIds = writeStableIds();
        Path rDir = android.resolve("r-txt");
        Files.createDirectories(rDir);
        // --auto-add-overlay lets the overlays add resources that are absent from the base. R.txt
        // feeds writeR, and resources.ap_ feeds the Robolectric configuration.
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "-I", FRAMEWORK, "-I", ext.toString(),
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(), "--auto-add-overlay",
                "--stable-ids", stableIds.toString(), "--output-text-symbols", rDir.resolve("R.txt").toString(),
                "-o", android.resolve("resources.ap_").toString()));
        Path assets = base.resolve("src/main/assets");
        // Assets are optional and are added only when the directory exists.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (String o : overlays) { cmd.add("-R"); cmd.add(o); }
        run(cmd.toArray(new String[0]));
    }

    /**
     * framework-res.apk is API 29; the libraries name a few newer framework attributes (android:lStar, ...).
     * A small extension package holds the ones android-all declares and framework-res lacks, at their real ids.
     */
    static Path frameworkExtension() throws Exception {
        // Built once and reused; deleting the apk makes the next run rebuild it.
        Path apk = android.resolve("android-ext.apk");
        if (Files.exists(apk)) return apk;
        String dump = runOut("aapt", "dump", "resources", FRAMEWORK);
        Set<String> known = new HashSet<>();
        // Collects the names of attributes that the framework apk already defines in the 0x0101 id
        // range.
        Matcher m = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+)").matcher(dump);
        while (m.find()) known.add(m.group(1));
        StringBuilder xml = new StringBuilder("<resources>\n");
        // A null parent keeps the loader from seeing this tool's own class path, so only the jar's
        // android.R$attr is read.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(androidAll).toUri().toURL()}, null)) {
            for (Field f : cl.loadClass("android.R$attr").getFields()) {
                // Skips known names and any field that is not a final int.
                if (known.contains(f.getName()) || f.getType() != int.class || !Modifier.isFinal(f.getModifiers())) continue;
                int id = f.getInt(null);
                // Keeps only ids whose upper 16 bits are 0x0101; for example, 0x01010500 passes
                // and 0x7f010000 does not.
                if ((id >>> 16) != 0x0101) continue;
                // The broad format lets the libraries give any kind of value, and the public entry
                // pins each attribute to android-all's id.
                xml.append("  <attr name=\"").append(f.getName()).append("\" format=\"float|reference|color|integer|boolean|dimension|string\"/>\n")
                   .append("  <public type=\"attr\" name=\"").append(f.getName()).append("\" id=\"0x").append(String.format("%08x", id)).append("\"/>\n");
            }
        }
        Path dir = android.resolve("android-ext");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), xml.append("</resources>\n"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // -f overwrites any apk at the target path.
        run("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString());
        return apk;
    }

    /** The numeric ids that the first commit's R sources give, for aapt2's --stable-ids. */
    static Path writeStableIds() throws IOException {
        // Sorted output; if two files give the same key, the later file's value wins.
        Map<String, String> ids = new TreeMap<>();
        // Matches "int name = value;" or a line that starts with "name = value;", in hex or
        // decimal.
        Pattern field = Pattern.compile("(?:\\bint\\s+|^\\s*)(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        Pattern nested = Pattern.compile("class\\s+(\\w+)\\s*\\{");
        try (Stream<Path> s = Files.walk(base.resolve("src/main/java"))) {
            for (Path f : (Iterable<Path>) s.filter(p -> isRSource(p.toString().replace('\\', '/')))::iterator) {
                String name = f.getFileName().toString();
                // For R$string.java the type is fixed as "string" by cutting "R$" and ".java";
                // R.java leaves it null.
                String fixedType = name.startsWith("R$") ? name.substring(2, name.length() - 5) : null;
                String type = fixedType;
                for (String line : Files.readAllLines(f)) {
                    Matcher c = nested.matcher(line);
                    // In R.java the type follows the latest nested class line, ignoring "class R
                    // {" itself.
                    if (fixedType == null && c.find() && !c.group(1).equals("R")) type = c.group(1);
                    Matcher m = field.matcher(line);
                    // Styleable values are skipped; nothing is taken before a type is known.
                    if (m.find() && type != null && !type.equals("styleable")) {
                        long v = Long.decode(m.group(2));
                        // Only ids with top byte 0x7f are kept; for example, 0x7f0a0012 in type id
                        // becomes "APP_PACKAGE:id/name = 0x7f0a0012".
                        if ((v >>> 24) == 0x7f) ids.put(APP_PACKAGE + ":" + type + "/" + m.group(1), String.format("0x%08x", v));
                    }
                }
            }
        }
        Path out = android.resolve("stable-ids.txt");
        StringBuilder sb = new StringBuilder();
        // One "package:type/name = 0x........" line per id, the form aapt2 reads through
        // --stable-ids.
        ids.forEach((k, v) -> sb.append(k).append(" = ").append(v).append('\n'));
        Files.writeString(out, sb.toString());
        return out;
    }

    // ---------------------------------------------------------------- R

    /** One full R in the app's package, and an R in every other package whose classes extend it. */
    static void writeR(Set<String> packages) throws Exception {
        Path rTxt = android.resolve("r-txt/R.txt");
        // aapt2 writes lines such as "int string title 0x7f0b0001" or "int[] styleable Foo {
        // 0x7f010001, 0x7f010002 }".
        String symbols = Files.readString(rTxt);
        String key = symbols + String.join(",", packages);
        Path stamp = android.resolve("r.stamp");
        Path classes = target.resolve("classes");
        // Skips the work when the hash of the symbols plus the package list matches the stamp and
        // the app's R.class exists.
        if (Files.exists(stamp) && Files.readString(stamp).equals(Integer.toHexString(key.hashCode()))
                && Files.exists(classes.resolve(APP_PACKAGE.replace('.', '/') + "/R.class"))) return;

        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : symbols.split("\n")) {
            // The limit of 4 keeps the whole brace list of an int[] line in p[3].
            String[] p = line.split(" ", 4);
            // Lines with fewer than four fields, such as a trailing blank line, are skipped.
            if (p.length < 4) continue;
            // Groups fields by type name; the TreeMap sorts the nested classes.
            StringBuilder b = types.computeIfAbsent(p[1], t -> new StringBuilder());
            if (p[0].equals("int[]")) {
                // "int[] styleable Foo { 0x7f010001, 0x7f010002 }" becomes "public static int[]
                // Foo = new int[] { 0x7f010001, 0x7f010002 };".
                b.append("    public static int[] ").append(p[2]).append(" = new int[] ").append(p[3]).append(";\n");
            } else {
                b.append("    public static int ").append(p[2]).append(" = ").append(p[3]).append(";\n");
            }
        }
        Path rSrc = android.resolve("r-src");
        // Wiped so that R sources of packages no longer in the set are not compiled.
        deleteTree(rSrc);
        List<File> files = new ArrayList<>();
        StringBuilder main = new StringBuilder("package " + APP_PACKAGE + ";\n\npublic class R {\n");
        types.forEach((t, b) -> main.append("  public static class ").append(t).append(" {\n").append(b).append("  }\n"));
        files.add(write(rSrc, APP_PACKAGE, main.append("}\n").toString()));
        for (String p : packages) {
            // The app package already has the full R.
            if (p.equals(APP_PACKAGE)) continue;
            StringBuilder sub = new StringBuilder("package " + p + ";\n\npublic final class R {\n");
            for (String t : types.keySet())
                sub.append("  public static final class ").append(t).append(" extends ").append(APP_PACKAGE).append(".R.").append(t).append(" {}\n");
            files.add(write(rSrc, p, sub.append("}\n").toString()));
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "--release", "17", "-nowarn"),
                    null, fm.getJavaFileObjectsFromFiles(files)).call();
            // A failed compile throws before the stamp is written, so the next run tries again.
            if (!ok) throw new IllegalStateException("R did not compile");
        }
        // Written only after a successful compile.
        Files.writeString(stamp, Integer.toHexString(key.hashCode()));
        System.out.println("[prep] R written for " + packages.size() + " packages");
    }

    static File write(Path root, String pkg, String text) throws IOException {
        // For example, package "a.b" gives root/a/b/R.java.
        Path f = root.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, text);
        return f.toFile();
    }

    // ---------------------------------------------------------------- Robolectric

    static void writeTestConfig() throws IOException {
        Path tc = target.resolve("test-classes");
        // Robolectric reads this properties file from the test class path.
        Path conf = tc.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(conf.getParent());
        Path assets = base.resolve("src/main/assets");
        // The assets line is written only when the assets directory exists.
        Files.writeString(conf, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + (Files.isDirectory(assets) ? "android_merged_assets=" + assets + "\n" : "")
                + "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
        // Maps Robolectric's android-all artifact to the local jar. The key's colons are escaped
        // and the path's backslashes become '/', because properties files treat ':' as a separator
        // and '\' as an escape.
        Files.writeString(tc.resolve("robolectric-deps.properties"),
                "org.robolectric\\:android-all\\:15-robolectric-14663667-2=" + androidAll.replace("\\", "/") + "\n");
    }

    // ---------------------------------------------------------------- helpers

    static List<Path> list(Path dir, String suffix) throws IOException {
        // A missing directory gives an empty list, so a build without AARs still runs.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList()); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each child before its parent directory, so every directory is
            // empty when it is deleted; a missing path is a no-op.
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }

    static void run(String... cmd) throws Exception {
        String out = runOut(cmd);
        // Tool output is echoed only when there is some.
        if (!out.isBlank()) System.out.print(out);
    }

    static String runOut(String... cmd) throws Exception {
        // stderr is merged into stdout, so a single read drains both and the tool cannot block on
        // a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // On a non-zero exit the output goes to stderr and the exception names the full command.
        if (p.waitFor() != 0) {
            System.err.print(out);
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
        return out;
    }
}
