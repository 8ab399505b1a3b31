/*
 * Unpacks the jars inside AAR archives into class folders, stages the AARs' resources, copies test
 * AAR activities into a copy of the app manifest, and runs aapt to generate R sources and a
 * packaged resource file. main hashes its inputs first and skips everything when the hash matches
 * the stamp, which is written only after aapt succeeds. Main AARs go to classes and test-only AARs
 * to test-classes. Each unpack call adds to the shared resource folder list, package set and
 * activity text that the aapt command is then built from.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper: puts the classes of the resolved AARs on the class paths and makes R with aapt.
 * Arguments: main AAR list, test AAR list, target folder, app manifest, app res folder, framework-res.apk.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        List<String> main = list(args[0]), test = list(args[1]);
        // An AAR on both lists stays only in main, so it is unpacked once, into classes.
        test.removeAll(main);
        Path target = Paths.get(args[2]), manifest = Paths.get(args[3]), res = Paths.get(args[4]);
        String framework = args[5];
        Path stamp = target.resolve("aars.stamp");
        String digest = digest(main, test, manifest, res);
        // Both class folders must also exist, so deleting either output forces a full rerun even
        // when the digest matches.
        if (Files.exists(stamp) && Files.readString(stamp).equals(digest)
                && Files.exists(target.resolve("classes")) && Files.exists(target.resolve("test-classes"))) {
            System.out.println("Aars: inputs unchanged");
            return;
        }
        Path staged = target.resolve("aar-res");
        // Cleared first so resources of AARs dropped since the last run are not passed to aapt.
        deleteTree(staged);
        // The app res folder comes first, and each AAR folder with resources is added after it in
        // unpack order.
        List<String> resDirs = new ArrayList<>(List.of(res.toString()));
        Set<String> packages = new TreeSet<>();
        StringBuilder activities = new StringBuilder();
        for (String aar : main) unpack(aar, target.resolve("classes"), staged, resDirs, packages, null);
        for (String aar : test) unpack(aar, target.resolve("test-classes"), staged, resDirs, packages, activities);
        String app = Files.readString(manifest);
        Path merged = target.resolve("AndroidManifest.xml");
        // The collected activity elements go before every closing application tag, and nothing is
        // added if the manifest has none.
        Files.writeString(merged, app.replace("</application>", activities + "    </application>"));
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", framework, "-J", gen.toString(),
                "-F", target.resolve("app-resources.ap_").toString()));
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        // One fixed package name is dropped, and --extra-packages is added only if any names
        // remain.
        packages.remove("com.calrivik.musicbrainz");
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Written last, so a failed aapt run leaves the old stamp and the next run does the work
        // again.
        Files.writeString(stamp, digest);
    }

    static List<String> list(String file) throws IOException {
        String text = Files.readString(Paths.get(file)).trim();
        // A blank file gives an empty list, and the list is mutable so main can call removeAll on
        // it.
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(File.pathSeparator)));
    }

    static void unpack(String aar, Path classes, Path staged, List<String> resDirs, Set<String> packages,
                       StringBuilder activities) throws IOException {
        // For example, /libs/core-1.2.aar stages its resources under aar-res/core-1.2/res.
        String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
        Path resOut = staged.resolve(name).resolve("res");
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String path = entry.getName();
                if (entry.isDirectory()) continue;
                // classes.jar and any jar under libs/ are extracted into the same class folder.
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) { unjar(in, classes); }
                } else if (path.startsWith("res/")) {
                    Path out = resOut.resolve(path.substring(4));
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(entry).readAllBytes();
                    // In values XML, <id name="x"/> becomes <item type="id" name="x"/>, and empty
                    // android:lStar attr declarations are removed.
                    if (path.endsWith(".xml") && path.contains("/values")) {
                        String xml = new String(data, StandardCharsets.UTF_8)
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                        data = xml.getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                    hasRes = true;
                } else if (path.equals("AndroidManifest.xml")) {
                    String xml = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                    ZipEntry rtxt = zip.getEntry("R.txt");
                    // A package is kept only when the manifest has a package attribute and R.txt
                    // exists with a size other than zero; an unknown size of -1 also counts.
                    if (pkg.find() && rtxt != null && rtxt.getSize() != 0) packages.add(pkg.group(1));
                    // activities is null for main AARs, so only test AARs contribute activity
                    // elements.
                    if (activities != null) {
                        // DOTALL lets a lazy match run across lines to the first closing tag, and
                        // self-closing elements also match.
                        Matcher activity = Pattern.compile("<activity[^>]*?(/>|>.*?</activity>)", Pattern.DOTALL).matcher(xml);
                        while (activity.find()) activities.append("        ").append(activity.group()).append('\n');
                    }
                }
            }
        }
        if (hasRes) resDirs.add(resOut.toString());
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            String path = entry.getName();
            // && binds tighter than ||, so directories are skipped, as are META-INF entries unless
            // under META-INF/services/ or ending in .kotlin_module.
            if (entry.isDirectory() || path.startsWith("META-INF/") && !path.startsWith("META-INF/services/")
                    && !path.endsWith(".kotlin_module")) continue;
            Path out = classes.resolve(path);
            Files.createDirectories(out.getParent());
            // Copies only the current entry, and a later jar overwrites a class file of the same
            // path.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * AARs add only their path strings. Manifest bytes and each file under res, with its path, are
     * hashed.
     */
    static String digest(List<String> main, List<String> test, Path manifest, Path res) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(String.join("\n", main).getBytes());
        md.update(String.join("\n", test).getBytes());
        md.update(Files.readAllBytes(manifest));
        if (Files.exists(res)) {
            try (Stream<Path> files = Files.walk(res)) {
                // Sorting gives a stable order, so the same tree always yields the same digest.
                for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(file.toString().getBytes());
                    md.update(Files.readAllBytes(file));
                }
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes children before their parent directory, which must be empty to
            // delete.
            for (Path file : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(file);
        }
    }
}
