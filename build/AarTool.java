import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * The build's AAR step (run by Maven in generate-sources, as a single-file Java program).
 * Expands the classes of every AAR that maven-dependency-plugin copied into work/main and work/test
 * into the compile and test output folders, copies their resources (mended where aapt v1 can't read them)
 * and runs aapt once: R for the app and every AAR package, and the resource apk Robolectric loads.
 *
 * usage: AarTool WORK CLASSES TEST_CLASSES R_SOURCES SRC_MAIN FRAMEWORK_RES_APK
 */
public class AarTool {
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    static final Pattern ATTR = Pattern.compile("<attr\\s+name=\"([^\"]+)\"([^>]*?)(/?)>");
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>");

    public static void main(String[] args) throws Exception {
        Path work = Paths.get(args[0]);
        Path classes = Paths.get(args[1]);
        Path testClasses = Paths.get(args[2]);
        Path rSources = Paths.get(args[3]);
        Path srcMain = Paths.get(args[4]);
        String frameworkRes = args[5];

        Set<String> definedAttrs = new HashSet<>();
        collectAttrs(srcMain.resolve("res"), definedAttrs);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String scope : new String[] {"main", "test"}) {
            Path dir = work.resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) {
                ds.forEach(aars::add);
            }
            Collections.sort(aars);
            Path out = scope.equals("main") ? classes : testClasses;
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                // the test scope lists the compile AARs again: only the test-only ones are wanted
                if (scope.equals("test") && Files.exists(work.resolve("main").resolve(aar.getFileName()))) continue;
                Path resOut = work.resolve("res").resolve(name);
                deleteTree(resOut);
                boolean hasRes = false;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                        ZipEntry e = en.nextElement();
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) {
                                expandJar(in, out);
                            }
                        } else if (n.equals("AndroidManifest.xml")) {
                            String m = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                            Matcher pm = PACKAGE.matcher(m);
                            if (pm.find() && scope.equals("main")) packages.add(pm.group(1));
                        } else if (n.startsWith("res/") && scope.equals("main")) {
                            Path target = resOut.resolve(n.substring(4));
                            Files.createDirectories(target.getParent());
                            byte[] data = zip.getInputStream(e).readAllBytes();
                            if (n.matches("res/values[^/]*/[^/]+\\.xml")) {
                                data = mendValues(new String(data, "UTF-8"), definedAttrs).getBytes("UTF-8");
                            }
                            Files.write(target, data);
                            hasRes = true;
                        }
                    }
                }
                if (hasRes) resDirs.add(resOut.toString());
            }
        }

        Files.createDirectories(rSources);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", srcMain.resolve("AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", rSources.toString(), "-F", work.resolve("resources.ap_").toString(), "-0", "mp3", "-0", "db"));
        if (Files.isDirectory(srcMain.resolve("res"))) {
            cmd.add("-S");
            cmd.add(srcMain.resolve("res").toString());
        }
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        if (Files.isDirectory(srcMain.resolve("assets"))) {
            cmd.add("-A");
            cmd.add(srcMain.resolve("assets").toString());
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    /** aapt v1 can't read {@code <id name="x"/>}, nor an attr defined with a format twice. */
    static String mendValues(String xml, Set<String> defined) {
        xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // inside declare-styleable: keep a bare reference when the attr is already defined
        StringBuilder sb = new StringBuilder();
        Matcher sm = STYLEABLE.matcher(xml);
        int last = 0;
        List<String> styleables = new ArrayList<>();
        while (sm.find()) {
            sb.append(xml, last, sm.start()).append("\u0000").append(styleables.size()).append("\u0000");
            styleables.add(sm.group());
            last = sm.end();
        }
        sb.append(xml.substring(last));
        String top = dropDefinedTopLevel(sb.toString(), defined);
        for (int i = 0; i < styleables.size(); i++) {
            top = top.replace("\u0000" + i + "\u0000", bareIfDefined(styleables.get(i), defined));
        }
        return top;
    }

    static String dropDefinedTopLevel(String xml, Set<String> defined) {
        Matcher m = ATTR.matcher(xml);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            String name = m.group(1);
            boolean selfClosing = m.group(3).equals("/");
            int end = selfClosing ? m.end() : xml.indexOf("</attr>", m.end()) + "</attr>".length();
            boolean definition = m.group(2).contains("format=") || !selfClosing;
            if (definition && !defined.add(name)) {
                sb.append(xml, last, m.start());
                last = end;
            }
        }
        sb.append(xml.substring(last));
        return sb.toString();
    }

    static String bareIfDefined(String styleable, Set<String> defined) {
        Matcher m = ATTR.matcher(styleable);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            String name = m.group(1);
            boolean selfClosing = m.group(3).equals("/");
            boolean definition = m.group(2).contains("format=") || !selfClosing;
            if (name.startsWith("android:") || !definition) continue;
            if (!defined.add(name)) {
                int end = selfClosing ? m.end() : styleable.indexOf("</attr>", m.end()) + "</attr>".length();
                sb.append(styleable, last, m.start()).append("<attr name=\"").append(name).append("\"/>");
                last = end;
            }
        }
        sb.append(styleable.substring(last));
        return sb.toString();
    }

    static void collectAttrs(Path res, Set<String> defined) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (var files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml")
                    && f.getParent().getFileName().toString().startsWith("values"))::iterator) {
                Matcher m = ATTR.matcher(Files.readString(f));
                while (m.find()) {
                    if (m.group(2).contains("format=") || !m.group(3).equals("/")) defined.add(m.group(1));
                }
            }
        }
    }

    static void expandJar(InputStream in, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
            Path target = out.resolve(n);
            Files.createDirectories(target.getParent());
            Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
