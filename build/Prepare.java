// Build step run by maven-antrun in generate-sources (Maven has no aar support of its own):
// unpacks each aar's classes into the class output, links the app's and the aars' res with
// Debian's aapt, writes the R classes (the app's, its former modules' and each aar's), and
// gathers the sources of the build from src/main/java.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prepare {
    // Packages of the app's former modules: their code imports R from these.
    static final String[] APP_PACKAGES = {"com.zalletra", "com.zalletra.common", "com.zalletra.voip",
            "com.zalletra.radio", "com.zalletra.checkinnonius", "com.zalletra.checkinbguest",
            "com.zalletra.marhotel", "com.zalletra.doorlockassaabloy.integration", "com.zalletra.bill"};

    /**
     * Shared by every step: main sets them once from args[0] (the project directory) and args[2]
     * (the build output directory) before anything else runs, and unpack and gatherSources resolve
     * their paths against them.
     */
    static Path base, target;

    /**
     * Expects three arguments in order: project directory, framework resource package passed to
     * aapt as -I, and build output directory.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        String frameworkRes = args[1];
        target = Paths.get(args[2]);
        // Each list is a single path-separator-joined line; a missing file gives an empty set.
        Set<String> mainAars = readList(target.resolve("aars-main.txt"));
        Set<String> testAars = readList(target.resolve("aars-test.txt"));
        // An aar in both lists counts as main only, so it is unpacked once into the main class
        // output and its res takes part in the link.
        testAars.removeAll(mainAars);
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        List<Path> unpacked = new ArrayList<>();
        // Only the main aars' directories are kept: test aars give classes but no res and no R
        // class.
        for (String aar : mainAars) unpacked.add(unpack(aar, classes));
        for (String aar : testAars) unpack(aar, testClasses);

        Path gen = target.resolve("generated-sources/r");
        // Cleared and recreated so R classes of aars or packages dropped since the last run do not
        // linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = target.resolve("r-txt");
        Files.createDirectories(symbols);
        // -m puts R.java under package directories in gen; --auto-add-overlay lets later -S
        // directories add resources the app lacks, and for aapt the first -S (the app's res) wins
        // on duplicates; R.txt lands in the symbols directory.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // Aar res follows the list order, so an earlier aar wins over a later one on a duplicate
        // resource.
        for (Path aar : unpacked) {
            if (Files.isDirectory(aar.resolve("res"))) {
                cmd.add("-S");
                cmd.add(aar.resolve("res").toString());
            }
        }
        // inheritIO shows aapt's errors in the build log; any non-zero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's R, as aapt wrote it, is copied under each other package with only its package
        // line changed, so all packages see the same ids.
        Path appR = gen.resolve("com/zalletra/R.java");
        String appRSource = Files.readString(appR);
        for (String pkg : APP_PACKAGES) {
            if (pkg.equals("com.zalletra")) continue;
            write(gen, pkg, appRSource.replaceFirst("package com\\.zalletra;", "package " + pkg + ";"));
        }
        Map<String, String> appSymbols = new HashMap<>();
        // R.txt lines read "int string app_name 0x7f0b0001" or "int[] styleable Foo { 0x7f010001,
        // 0x7f010002 }"; the key is resource type and name, here "string app_name", and shorter
        // lines are skipped.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) appSymbols.put(parts[1] + " " + parts[2], line);
        }
        for (Path aar : unpacked) libraryR(aar, gen, appSymbols);

        gatherSources();
    }

    static Set<String> readList(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (!Files.exists(file)) return out;
        // LinkedHashSet keeps the listed order and drops repeats; blank pieces from doubled
        // separators are skipped.
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) if (!s.isBlank()) out.add(s);
        return out;
    }

    /** Unzips an aar once, copies classes.jar and libs/*.jar contents into the class output. */
    static Path unpack(String aar, Path classOut) throws IOException {
        Path file = Paths.get(aar);
        Path dir = target.resolve("aars").resolve(file.getFileName().toString().replace(".aar", ""));
        // One stamp per class output (".done-classes", ".done-test-classes"); it is created last,
        // so an interrupted unpack is redone in full, while a finished one still returns its
        // directory for linking.
        Path stamp = dir.resolve(".done-" + classOut.getFileName());
        if (Files.exists(stamp)) return dir;
        Files.createDirectories(dir);
        // A null filter keeps every entry of the aar.
        unzip(file, dir, null);
        unzipIfExists(dir.resolve("classes.jar"), classOut);
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                for (Path lib : libs.collect(Collectors.toList())) unzipIfExists(lib, classOut);
            }
        }
        if (Files.isDirectory(dir.resolve("res"))) patchRes(dir.resolve("res"));
        Files.createFile(stamp);
        return dir;
    }

    static void unzipIfExists(Path jar, Path out) throws IOException {
        // Keeps every entry outside META-INF plus service registrations and .kotlin_module files;
        // "META-INF/MANIFEST.MF" is dropped, "META-INF/services/x" is kept.
        if (Files.exists(jar)) unzip(jar, out, n -> !n.startsWith("META-INF/") || n.startsWith("META-INF/services/") || n.endsWith(".kotlin_module"));
    }

    static void unzip(Path zip, Path out, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (keep != null && !keep.test(e.getName()))) continue;
                // Entries whose normalized path leaves the output directory, such as "../x", are
                // skipped.
                Path to = out.resolve(e.getName()).normalize();
                if (!to.startsWith(out)) continue;
                Files.createDirectories(to.getParent());
                // Copies only the current entry; a later jar overwrites a same-named file from an
                // earlier one.
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** What aapt v1 can't read in newer aar res. */
    static void patchRes(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String s = Files.readString(f), t = s;
                // Strips format from attr declarations of android: attributes in either attribute
                // order: <attr name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>.
                t = t.replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
                // <id name="foo"/> becomes <item type="id" name="foo"/>.
                t = t.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // In layout directories (layout, layout-land, ...) each "@id/ becomes "@+id/, so
                // the layout itself defines the id.
                if (f.getParent().getFileName().toString().startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
                // Files are rewritten only when a pattern changed them.
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    /** The aar's R class, with the ids of the app's resource table; symbols the app lacks are left out. */
    static void libraryR(Path aar, Path gen, Map<String, String> appSymbols) throws IOException {
        Path rTxt = aar.resolve("R.txt");
        // An aar with a missing or empty R.txt gets no R class.
        if (!Files.exists(rTxt) || Files.size(rTxt) == 0) return;
        // The first package="..." in the aar manifest names the R class; without one the aar is
        // skipped.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
        if (!m.find()) return;
        String pkg = m.group(1);
        // TreeMap sorts the nested classes by resource type.
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            // Each value comes from the app's R.txt line, so the aar's code uses the ids of the
            // linked table, not the aar's own numbers.
            String app = appSymbols.get(parts[1] + " " + parts[2]);
            if (app == null) continue;
            String[] a = app.split(" ", 4);
            // Styleable arrays are rewrapped as a Java initializer: "{ 0x7f010001, 0x7f010002 }"
            // stays so, and an empty "{ }" gives "{  }".
            String value = a[0].equals("int[]") ? "{ " + a[3].replaceAll("[{}]", "").trim() + " }" : a[3];
            byType.computeIfAbsent(a[1], k -> new StringBuilder())
                    .append("    public static ").append(a[0]).append(' ').append(a[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        byType.forEach((type, fields) -> src.append("  public static final class ").append(type).append(" {\n")
                .append(fields).append("  }\n"));
        src.append("}\n");
        // Replaces any R.java already written for that package.
        write(gen, pkg, src.toString());
    }

    static void write(Path gen, String pkg, String source) throws IOException {
        Path dir = gen.resolve(pkg.replace('.', '/'));
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("R.java"), source);
    }

    /** src/main/java into target/generated-sources/app. */
    static void gatherSources() throws IOException {
        Path src = base.resolve("src/main/java"), out = target.resolve("generated-sources/app");
        // Cleared first so deleted sources are gone; Files.copy then never meets an existing file.
        deleteTree(out);
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(f).toString();
                Path to = out.resolve(rel);
                Files.createDirectories(to.getParent());
                Files.copy(f, to);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse path order puts "a/b" before "a", so each directory is empty when it is
            // deleted.
            for (Path f : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
