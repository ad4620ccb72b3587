// Build step run by the pom (antrun, phase initialize) as a JDK single-file program:
// 1. explodes the classes of every AAR in target/aars into target/aar-classes and target/classes,
//    and keeps each AAR's res/ and manifest under target/aar-unpacked/<aar>/;
// 2. rewrites the three AAR resource forms that Debian's aapt (v1) can't read;
// 3. links the app's resources with the AARs' into R classes (the app's package, every feature
//    package and every library package; a library's styleables keep its own R.txt order), compiles them, and
//    packs target/resources.ap_, which Robolectric loads;
// 4. writes the Robolectric test config that points at that package, the manifest and the assets.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

/**
 * Work runs top to bottom in main: each AAR is unpacked only when it changed, aapt links all
 * resource directories into R sources and resources.ap_, each library's R is put back in its own
 * styleable order, and R is compiled and copied only when its sources' hash changes. All state
 * lives in files under target; the only static state is stubs, which explodeJar reads.
 */
public class PrepareAndroid {
    // the app's own R packages (the base app, the library lk.bhasha.sdk and each feature module)
    static final String[] APP_PACKAGES = {"lk.bhasha.sdk", "lk.bhasha.helakuru.bill_payment",
            "lk.bhasha.helakuru.calendar_module", "lk.bhasha.helakuru.chat_module",
            "lk.bhasha.helakuru.classified_module", "lk.bhasha.helakuru.dictionary_module",
            "lk.bhasha.helakuru.echannelling_module", "lk.bhasha.helakuru.election_module",
            "lk.bhasha.helakuru.fact_module", "lk.bhasha.helakuru.gov_news_module", "lk.bhasha.helakuru.helapay",
            "lk.bhasha.helakuru.news_module", "lk.bhasha.helakuru.notes_module", "lk.bhasha.helakuru.pay_module",
            "lk.bhasha.helakuru.photo_editor_module", "lk.bhasha.helakuru.radio_module",
            "lk.bhasha.helakuru.rakawarana_module", "lk.bhasha.helakuru.reload_module",
            "lk.bhasha.helakuru.sithulu_module", "lk.bhasha.helakuru.tech_module", "lk.bhasha.helakuru.tv_module",
            "lk.bhasha.helakuru.ada_davasa_module"};

    /**
     * Directory holding the .java files whose classes explodeJar leaves out of the exploded jars.
     * main sets it before any AAR is unpacked; explodeJar would throw a NullPointerException on
     * its first class entry if called before that.
     */
    static Path stubs;

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory that every path is resolved against, and args[1] is the
        // framework jar passed to aapt's -I. The step fails at once if either is missing.
        Path base = Paths.get(args[0]).toAbsolutePath();
        stubs = base.resolve("stubs/java");
        String framework = args[1];
        Path target = base.resolve("target");
        Path aars = target.resolve("aars");
        Path unpacked = target.resolve("aar-unpacked");
        List<Path> resDirs = new ArrayList<>();
        // A sorted set, so a package that repeats an app package or another AAR's is passed only
        // once, and --extra-packages lists them in a fixed order.
        Set<String> packages = new TreeSet<>(Arrays.asList(APP_PACKAGES));
        List<Path> aarFiles = new ArrayList<>();
        Map<String, Path> symbols = new TreeMap<>(); // a library package's own R.txt
        if (Files.isDirectory(aars)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
                ds.forEach(aarFiles::add);
            }
        }
        // A directory stream has no fixed order; sorting keeps the unpack order and the -S order
        // of the aapt run the same from build to build.
        Collections.sort(aarFiles);
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpacked.resolve(name);
            Path done = dir.resolve(".done");
            // Unpacks again when the .done stamp is missing or older than the AAR. An AAR replaced
            // after its last unpack has a newer modification time and is redone; an unchanged one
            // is skipped, its classes included.
            if (!Files.exists(done) || Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                unpackAar(aar, dir, target.resolve("aar-classes"), target.resolve("classes"));
                // The stamp is written only after unpackAar returns, so an unpack cut short by an
                // exception leaves no stamp and runs again next time.
                Files.write(done, new byte[0]);
            }
            // the old support library (material-calendarview's ViewPager) brings classes only: its
            // resources are androidx.core's under the same names
            if (name.startsWith("com.android.support.")) continue;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) resDirs.add(res);
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // Takes the first package attribute in the manifest text. The package is added
                // only when the AAR has a res directory, so a library without resources gets no R
                // class; only libraries that also ship an R.txt are reordered later.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find() && Files.isDirectory(res)) {
                    packages.add(m.group(1));
                    if (Files.exists(dir.resolve("R.txt"))) symbols.put(m.group(1), dir.resolve("R.txt"));
                }
            }
        }
        Path gen = target.resolve("generated-sources/r");
        // Starts from an empty directory, so the R.java of a package that is no longer linked
        // doesn't stay behind and get compiled.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -J is where the R sources go, with -m putting each one under its package's directories;
        // -F is the packed resources, -M the app's manifest and -I the framework to link against.
        // --auto-add-overlay lets a resource that only a later -S directory holds be added instead
        // of rejected.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework));
        Path appRes = base.resolve("src/main/res");
        // The app's own res comes first, followed by the AARs' directories in sorted order.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // APP_PACKAGES lacks lk.bhasha.helakuru, so only an AAR's manifest can have added it. It
        // is kept out of --extra-packages either way, and the test config names it as the custom
        // package.
        packages.remove("lk.bhasha.helakuru");
        cmd.add("--extra-packages");
        // Colon-separated, in the set's sorted order, e.g.
        // lk.bhasha.helakuru.ada_davasa_module:lk.bhasha.helakuru.bill_payment:...
        cmd.add(String.join(":", packages));
        // stderr is merged into stdout so one reader drains all of aapt's output. Reading it to
        // the end before waitFor keeps aapt from stalling on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // aapt notes each library drawable that has no match in a "watch" configuration; the rest is shown
            out.lines().filter(l -> !l.startsWith("nothing matches overlay file")).forEach(System.out::println);
        }
        // A nonzero exit stops the step before any R is rewritten or compiled.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Only library packages that have an R.txt are rewritten; the app's own packages keep the
        // order aapt gave them.
        for (Map.Entry<String, Path> lib : symbols.entrySet()) {
            ownStyleableOrder(gen.resolve(lib.getKey().replace('.', '/') + "/R.java"), lib.getValue());
        }

        // R is compiled here, into aar-classes (Kotlin sees nested library classes only there). The app's
        // classes inline R's constants, so when R changes, they are all compiled again: target/classes
        // starts over as a copy of aar-classes.
        List<String> sources = new ArrayList<>();
        try (var w = Files.walk(gen)) {
            // Sorted, so that both the hash below and javac's argument list don't depend on the
            // walk order.
            w.filter(f -> f.toString().endsWith(".java")).sorted().forEach(f -> sources.add(f.toString()));
        }
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
        // The hash covers the sources' bytes in that order. The same R sources give the same
        // stamp, so R isn't compiled again and the app's compiled classes survive.
        for (String source : sources) digest.update(Files.readAllBytes(Paths.get(source)));
        // Signum 1 keeps the number positive. Leading zero digits are dropped, which does no harm,
        // since the string is only ever compared with one made the same way.
        String hash = new java.math.BigInteger(1, digest.digest()).toString(16);
        Path stamp = target.resolve("r.sha256");
        Path classes = target.resolve("classes");
        // Recompiles when there is no stamp, the hash changed, or target/classes is gone.
        if (!Files.exists(stamp) || !Files.readString(stamp).equals(hash) || !Files.isDirectory(classes)) {
            List<String> javac = new ArrayList<>(Arrays.asList("-nowarn", "-encoding", "UTF-8", "-d", target.resolve("aar-classes").toString()));
            javac.addAll(sources);
            // run with null streams uses System.in, out and err, and a nonzero result means a
            // compile error. getSystemJavaCompiler returns a compiler only when running on a JDK.
            if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
                throw new IllegalStateException("javac failed on R");
            // maven-status is deleted along with the class directories, so the next compile
            // doesn't rely on the record of the deleted classes. test-classes is deleted here,
            // before the test config below is written into it.
            for (String stale : new String[]{"classes", "test-classes", "maven-status"}) deleteTree(target.resolve(stale));
            Path from = target.resolve("aar-classes");
            try (var w = Files.walk(from)) {
                // Files.walk lists a directory before its contents, so each parent exists before
                // its files are copied. classes was just deleted, so Files.copy never meets an
                // existing file.
                for (Path f : (Iterable<Path>) w::iterator) {
                    Path to = classes.resolve(from.relativize(f).toString());
                    if (Files.isDirectory(f)) Files.createDirectories(to);
                    else Files.copy(f, to);
                }
            }
            // The stamp is written last: if javac or the copy fails, the old stamp no longer
            // matches the new hash, and the next run compiles again.
            Files.writeString(stamp, hash);
        }

        // Written on every run, because test-classes may just have been deleted. Robolectric reads
        // these keys from the test classpath.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=lk.bhasha.helakuru\n");
    }

    // aapt orders every package's styleable arrays by the app's attr ids, while a library's compiled code may read
    // them at the indices of its own R.txt (older libraries inlined those): its R keeps its R.txt order, with the app's ids
    static void ownStyleableOrder(Path r, Path symbols) throws IOException {
        String java = Files.readString(r);
        Map<String, int[]> arrays = new HashMap<>();
        // Collects every int[] field of the aapt R.java by name. Integer.decode reads aapt's hex
        // ids, and an empty array body gives an empty int[].
        Matcher m = Pattern.compile("public static final int\\[\\] (\\w+) = \\{([^}]*)\\};").matcher(java);
        while (m.find()) {
            arrays.put(m.group(1), Arrays.stream(m.group(2).trim().split("[,\\s]+")).filter(v -> !v.isEmpty())
                    .mapToInt(v -> Integer.decode(v)).toArray());
        }
        Map<String, Integer> index = new HashMap<>();
        // Only decimal constants match, the styleable indices, because the x of a hex id stops \d+
        // before the semicolon.
        m = Pattern.compile("public static final int (\\w+) = (\\d+);").matcher(java);
        while (m.find()) index.put(m.group(1), Integer.parseInt(m.group(2)));
        Map<String, Integer> own = new HashMap<>();
        Map<String, int[]> owned = new HashMap<>();
        // R.txt lines read "int[] styleable Name { id, id }" and "int styleable Name_attr index".
        // An array gets one slot per comma-separated id, e.g. { 0x7f010001, 0x7f010002 } gives 2
        // slots and { } gives 0. Only arrays that aapt also wrote are taken.
        for (String line : Files.readAllLines(symbols)) {
            String[] f = line.split(" ");
            if (f[0].equals("int[]") && f[1].equals("styleable") && arrays.containsKey(f[2])) {
                owned.put(f[2], new int[line.split(",").length - (line.matches(".*\\{\\s*}") ? 1 : 0)]);
            } else if (f[0].equals("int") && f[1].equals("styleable")) {
                own.put(f[2], Integer.parseInt(f[3]));
            }
        }
        // Finds each index's array by cutting _segments off the end until an owned array name is
        // left: ActionBar_Layout_android_layout_gravity tries ActionBar_Layout_android_layout,
        // then ActionBar_Layout_android, then ActionBar_Layout. The slot at the R.txt index then
        // gets the app's id from aapt's index. Example: aapt wrote Foo = {0x7f010002, 0x7f010001}
        // with Foo_a = 1, and R.txt has Foo_a 0, so slot 0 becomes 0x7f010001. An attribute
        // missing from aapt's R leaves its slot at 0.
        for (Map.Entry<String, Integer> e : own.entrySet()) {
            String array = e.getKey().substring(0, e.getKey().lastIndexOf('_'));
            while (!owned.containsKey(array) && array.contains("_")) array = array.substring(0, array.lastIndexOf('_'));
            if (owned.containsKey(array) && index.containsKey(e.getKey())) owned.get(array)[e.getValue()] = arrays.get(array)[index.get(e.getKey())];
        }
        StringBuilder out = new StringBuilder();
        // One pass over R.java. Group 2 names an int[] field and group 5 an int field. Owned
        // arrays get their new entries, written in decimal, and R.txt indices replace aapt's;
        // fields with other names are written back as they were.
        m = Pattern.compile("(public static final int\\[\\] (\\w+) = \\{)[^}]*(\\};)|(public static final int (\\w+) = )\\d+;").matcher(java);
        while (m.find()) {
            String replaced = m.group(0);
            if (m.group(2) != null && owned.containsKey(m.group(2))) {
                replaced = m.group(1) + Arrays.toString(owned.get(m.group(2))).replaceAll("[\\[\\]]", "") + m.group(3);
            } else if (m.group(5) != null && own.containsKey(m.group(5))) {
                replaced = m.group(4) + own.get(m.group(5)) + ";";
            }
            // quoteReplacement keeps the text literal, so a $ or \ in it isn't read as a group
            // reference.
            m.appendReplacement(out, Matcher.quoteReplacement(replaced));
        }
        Files.writeString(r, m.appendTail(out));
    }

    static void unpackAar(Path aar, Path dir, Path... classDirs) throws IOException {
        // Clears the AAR's own directory first, so res files from an older version of the AAR
        // don't linger.
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Reads only the current entry, up to its end.
                byte[] data = zin.readAllBytes();
                // classes.jar and any jar under libs/ are exploded into every class directory
                // given. Entries other than these, res, the manifest and R.txt are dropped.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    for (Path cd : classDirs) explodeJar(data, cd);
                } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    // Only XML under res is decoded as UTF-8 and rewritten; images and other
                    // binary files are written byte for byte.
                    if (n.startsWith("res/") && n.endsWith(".xml")) data = rewrite(n, new String(data, "UTF-8")).getBytes("UTF-8");
                    Files.write(out, data);
                }
            }
        }
    }

    // the aapt2-only forms that aapt v1 refuses
    static String rewrite(String name, String xml) {
        // In values files, an id element with only a name becomes an item element of type id. An
        // attr element whose name starts with android: loses its format attribute, whether format
        // comes before the name or after it; attrs in other namespaces keep theirs.
        if (name.startsWith("res/values")) {
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1")
                    .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        } else if (name.startsWith("res/layout")) {
            // Every quoted @id/ reference becomes @+id/, so the id is declared where the layout
            // uses it.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void explodeJar(byte[] jar, Path dir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                // META-INF is left out except for .kotlin_module files, which the Kotlin compiler
                // reads to find a library's top-level declarations.
                if (e.isDirectory() || (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module"))) continue;
                // a stand-in in stubs/java takes the place of the library's class of the same name
                if (n.endsWith(".class") && Files.exists(stubs.resolve(n.replaceAll("(\\$.*)?\\.class$", ".java")))) continue;
                Path out = dir.resolve(n);
                Files.createDirectories(out.getParent());
                // A file already there is overwritten.
                Files.write(out, zin.readAllBytes());
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            // Reverse order puts a/b/c before a/b, so each directory is already empty when it is
            // deleted. File.delete reports failure only through its result, so a file that can't
            // be deleted is left without an exception.
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
