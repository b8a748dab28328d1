/*
 * Builds one R.java per library package whose ids are the app's final values. The app's R.txt is
 * loaded into a lookup keyed by resource class and name. Each subdirectory of aarDir that has both
 * an R.txt and a manifest package other than the app's adds those of its entries that the app also
 * has. Packages with the same name are merged, and each one is written under outDir at its
 * package's folder path.
 */
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/** Writes an R class per library package: the keys of its R.txt with the app's final ids. Args: appR.txt aarDir outDir appPackage */
public class GenLibR {
    public static void main(String[] a) throws Exception {
        Map<String, String[]> app = new HashMap<>();
        for (String l : Files.readAllLines(Paths.get(a[0]))) {
            // The line splits into at most four parts, so an int[] value such as { a, b } stays
            // whole in p[3] and the emitted declaration remains valid Java.
            String[] p = l.split(" ", 4);
            if (p.length == 4) app.put(p[1] + " " + p[2], p);
        }
        Map<String, TreeMap<String, List<String>>> pkgs = new TreeMap<>();
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(Paths.get(a[1]))) {
            for (Path aar : aars) {
                Path rtxt = aar.resolve("R.txt"), man = aar.resolve("AndroidManifest.xml");
                if (!Files.exists(rtxt) || !Files.exists(man)) continue;
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
                if (!m.find() || m.group(1).equals(a[3])) continue;
                TreeMap<String, List<String>> types = pkgs.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                for (String l : Files.readAllLines(rtxt)) {
                    String[] k = l.split(" ", 4), p = k.length > 2 ? app.get(k[1] + " " + k[2]) : null;
                    if (p == null) continue;
                    String d = "public static final " + p[0] + " " + p[2] + " = " + p[3] + ";";
                    List<String> t = types.computeIfAbsent(p[1], x -> new ArrayList<>());
                    // A line already present, as from packages merged across directories, is
                    // written once; the TreeMaps sort packages and nested classes by name.
                    if (!t.contains(d)) t.add(d);
                }
            }
        }
        for (Map.Entry<String, TreeMap<String, List<String>>> e : pkgs.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\npublic final class R {\n");
            e.getValue().forEach((t, ds) -> sb.append("public static final class ").append(t).append(" {\n").append(String.join("\n", ds)).append("\n}\n"));
            Path f = Paths.get(a[2], e.getKey().split("\\.")).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n"));
        }
    }
}
