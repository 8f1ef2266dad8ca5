/*
 * Prepares Android resources and classes for a build that runs outside the usual Android tooling.
 * It unpacks AAR dependencies, merges their res folders with the app's into one tree, pins
 * resource ids to those of a hand-written R class, runs aapt to produce the resource package and R
 * sources, and writes the files that point host-side tests at them. main drives every step in a
 * fixed order: pin writes public.xml and ids.xml, Merger settles clashes between res trees, and
 * the static helpers walk, unzip, parse and delete files. A fingerprint of all inputs, kept in a
 * stamp file, lets an unchanged run return early.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/** java scripts/AndroidResources.java BASEDIR BUILDDIR AAPT FRAMEWORK_RES_APK HANDWRITTEN_R EXTRA_R_PACKAGES APP_ID CHANNEL
 *  (exec-maven-plugin, generate-sources). HANDWRITTEN_R: an R.java whose ids are pinned (public.xml) for every
 *  resource that src/main/res defines; EXTRA_R_PACKAGES: more packages (':'-separated) that get aapt's R;
 *  CHANNEL: the value the manifest's BYLIFE_CHANNEL meta-data is built with. */
public class AndroidResources {
  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath(), out = Paths.get(a[1]).toAbsolutePath();
    // The framework-res apk is the -I input to aapt, so it is checked before any work and fails
    // with an install hint instead of an aapt error.
    if (!Files.exists(Paths.get(a[3]))) throw new IllegalStateException(a[3] + " missing: apt-get install aapt android-framework-res");
    Path manifest = base.resolve("src/main/AndroidManifest.xml"), assets = base.resolve("src/main/assets");
    Path handR = base.resolve(a[4]);
    Path apk = out.resolve("resources.ap_"), gen = out.resolve("generated-sources/r"), x = out.resolve("aar-x");
    Path cfg = out.resolve("test-classes/com/android/tools/test_config.properties"), stamp = x.resolve("stamp");
    List<Path> main = new ArrayList<>(list(out.resolve("aar/main"), ".aar")), test = list(out.resolve("aar/test"), ".aar");
    main.addAll(list(out.resolve("aar/jars"), ".jar"));   // in the fingerprint too
    // The fingerprint is the argument line plus the sorted AAR and jar path lists, then one line
    // per source file with its path and modification time, so adding, removing or touching any of
    // them changes it.
    StringBuilder fp = new StringBuilder(String.join(" ", a) + main + test);  // AAR paths carry versions
    for (Path f : Stream.of(list(base.resolve("src/main/res"), ""), list(assets, ""), List.of(manifest, handR))
        .flatMap(List::stream).collect(Collectors.toList())) fp.append('\n').append(f).append(Files.getLastModifiedTime(f));
    // The rebuild is skipped only when apk, config and stamp all exist and the stamp matches
    // exactly; aar-x, which holds the stamp, is deleted at the start of every rebuild and the
    // stamp is written last, so a run that fails midway leaves no stamp and the next run rebuilds.
    if (Files.exists(apk) && Files.exists(cfg) && Files.exists(stamp) && Files.readString(stamp).contentEquals(fp)) return;
    // Clears every output this run regenerates; the apk is not in the list and is overwritten by
    // aapt's -f instead.
    for (Path p : List.of(x, gen, out.resolve("classes"), out.resolve("test-classes"), out.resolve("merged-res"))) delete(p);
    // The app's res comes first, so Merger's first-definition rule lets it override any AAR.
    List<Path> res = new ArrayList<>(List.of(base.resolve("src/main/res")));
    // LinkedHashSet keeps the given packages first and drops an AAR package that repeats one.
    Set<String> pkgs = new LinkedHashSet<>(Arrays.asList(a[5].split(":")));
    List<Path> mainDirs = explode(main.stream().filter(f -> f.toString().endsWith(".aar")).collect(Collectors.toList()), x);
    for (Path d : mainDirs) {
      // An AAR's package joins --extra-packages when it has resources or a non-empty R.txt, so
      // aapt emits an R class under that package for the AAR's code.
      boolean hasRes = !list(d.resolve("res"), "").isEmpty(), hasR = Files.exists(d.resolve("R.txt")) && Files.size(d.resolve("R.txt")) > 0;
      if (hasRes) res.add(d.resolve("res"));
      if (hasRes || hasR) pkgs.add(xml(d.resolve("AndroidManifest.xml")).getAttribute("package"));
    }
    // Main AAR classes are copied first; the plain jars below use REPLACE_EXISTING, so a
    // same-named class from a jar overwrites the AAR copy.
    classes(mainDirs, out.resolve("classes"));
    Set<String> android = new HashSet<>();   // plain jars (aar/jars) go in without what android-all holds
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(out.resolve("aar/android-all.jar")))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) android.add(e.getName());
    }
    // Only .class entries are taken, so jar resources and module-info.class stay out.
    for (Path jar : list(out.resolve("aar/jars"), ".jar"))
      unzip(jar, out.resolve("classes"), n -> n.endsWith(".class") && !n.endsWith("module-info.class") && !android.contains(n));
    // Test AARs contribute classes only; their res and packages never reach the merge or aapt.
    classes(explode(test, x), out.resolve("test-classes"));
    new Merger().merge(res, out.resolve("merged-res"));
    // pin reads the source res, not the merged tree, so only the app's own resources get pinned
    // ids, and it writes next to the values.xml that the merge produced.
    pin(handR, base.resolve("src/main/res"), out.resolve("merged-res/values"));
    Files.createDirectories(gen);
    Path built = out.resolve("manifest/AndroidManifest.xml");   // the source manifest with the build's channel
    Files.createDirectories(built.getParent());
    // replaceFirst swaps only the digits of the first channel meta-data value, e.g. value="1000"
    // becomes value="1013" for CHANNEL 1013; a manifest without that exact name-then-value form is
    // written unchanged.
    Files.writeString(built, Files.readString(manifest).replaceFirst("(\"BYLIFE_CHANNEL\" android:value=\")\\d+", "$1" + a[7]));
    // -f overwrites, -m puts R.java into package folders under gen, -I links against the framework
    // apk, --extra-packages adds R classes for the listed packages, and --rename-manifest-package
    // sets the packaged manifest's package to the application id while R keeps the source package.
    List<String> cmd = new ArrayList<>(List.of(a[2], "package", "-f", "-m", "--no-version-vectors", "-M", built.toString(),
        "-S", out.resolve("merged-res").toString(), "-I", a[3], "--extra-packages", String.join(":", pkgs),
        "-J", gen.toString(), "-F", apk.toString(), "--rename-manifest-package", a[6]));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    System.out.println("[res] " + String.join(" ", cmd));
    // inheritIO shows aapt's output in the build log; a non-zero exit stops the run before the
    // config and stamp are written.
    if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");
    Files.createDirectories(cfg.getParent());
    // The built manifest still has this package, since only the channel value was changed in it.
    String pkg = xml(manifest).getAttribute("package");   // the host runs under the application id, as a device does
    Path runManifest = out.resolve("AndroidManifest.xml");
    // Relative component names are expanded with the source package before the rename, so ".App"
    // becomes pkg + ".App" instead of resolving against the application id.
    Files.writeString(runManifest, Files.readString(built).replace("package=\"" + pkg + "\"", "package=\"" + a[6] + "\"")
        .replace("android:name=\".", "android:name=\"" + pkg + "."));
    // The three keys point the tests at the packaged resources, the renamed manifest and the R
    // package; the file sits under test-classes, so it is on the test classpath.
    Files.writeString(cfg, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + runManifest
        + "\nandroid_custom_package=" + pkg + "\n");
    Files.createDirectories(stamp.getParent());
    Files.writeString(stamp, fp);
  }

  /** public.xml + ids.xml: the hand-written R's id for each resource that res/ defines (styles: '.' is '_' in R). */
  static void pin(Path handR, Path res, Path valuesOut) throws Exception {
    Map<String, String> defined = new HashMap<>();   // type/R-field-name -> resource name
    Set<String> valueIds = new HashSet<>();            // ids that a values file already declares
    java.util.regex.Pattern newId = java.util.regex.Pattern.compile("@\\+id/(\\w+)");
    for (Path f : list(res, ".xml")) {
      // Qualifiers are stripped from the folder: drawable-hdpi gives drawable, values-zh gives
      // values.
      String dir = f.getParent().getFileName().toString(), type = dir.replaceAll("-.*", "");
      // Drops the extension and a .9 nine-patch marker: btn.9.png gives btn, main.xml gives main.
      String name = f.getFileName().toString().replaceAll("(\\.9)?\\.[^.]+$", "");
      // Xml files in mipmap folders are looked up in R's drawable class.
      if (!type.equals("values")) defined.put(type.replace("mipmap", "drawable") + "/" + name, name);
      java.util.regex.Matcher m = newId.matcher(Files.readString(f));
      while (m.find()) defined.put("id/" + m.group(1), m.group(1));
      if (!type.equals("values")) continue;
      for (Node n = xml(f).getFirstChild(); n != null; n = n.getNextSibling()) {
        if (!(n instanceof Element)) continue;
        Element el = (Element) n;
        // An item takes its type attribute, any *-array tag becomes array, and other tags stand
        // for themselves: <string-array name="a"> gives array/a.
        String tag = el.getTagName(), t = tag.equals("item") ? el.getAttribute("type") : tag.endsWith("-array") ? "array" : tag;
        String rn = el.getAttribute("name");
        // Dots become underscores only in the key, as R fields spell them: style Theme.App is
        // found as style/Theme_App but pinned under its real name.
        defined.put(t + "/" + rn.replace('.', '_'), rn);
        if (t.equals("id")) valueIds.add(rn);
        if (tag.equals("declare-styleable"))
          for (Node c = el.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element) || !((Element) c).getTagName().equals("attr")) continue;
            Element at = (Element) c;
            String an = at.getAttribute("name");
            // An attr inside a styleable counts as defined only if it has a format or child
            // values; bare references and android: attrs are left out.
            if (!an.startsWith("android:") && (at.hasAttribute("format") || at.getElementsByTagName("*").getLength() > 0))
              defined.put("attr/" + an.replace('.', '_'), an);
          }
      }
    }
    for (Path f : list(res, "")) if (!f.toString().endsWith(".xml")) {   // images and other non-xml files
      String type = f.getParent().getFileName().toString().replaceAll("-.*", "");
      String name = f.getFileName().toString().replaceAll("(\\.9)?\\.[^.]+$", "");
      defined.put(type + "/" + name, name);
    }
    StringBuilder pub = new StringBuilder("<resources>\n"), ids = new StringBuilder("<resources>\n");
    String type = null;
    java.util.regex.Pattern cls = java.util.regex.Pattern.compile("static final class (\\w+)");
    java.util.regex.Pattern fld = java.util.regex.Pattern.compile("static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
    // The R source is read line by line: a class line sets the current type, and a later int field
    // with a hex value is looked up under that type.
    for (String line : Files.readAllLines(handR)) {
      java.util.regex.Matcher c = cls.matcher(line), m = fld.matcher(line);
      if (c.find()) type = c.group(1);
      else if (m.find() && !"styleable".equals(type) && defined.containsKey(type + "/" + m.group(1))) {
        String name = defined.get(type + "/" + m.group(1));
        pub.append("  <public type=\"").append(type).append("\" name=\"").append(name).append("\" id=\"").append(m.group(2)).append("\"/>\n");
        // An id declared only by a layout's @+id also goes into ids.xml, so every pinned id has a
        // values declaration; ids a values file declares are not repeated.
        if (type.equals("id") && !valueIds.contains(name)) ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
      }
    }
    Files.createDirectories(valuesOut);
    Files.writeString(valuesOut.resolve("public.xml"), pub + "</resources>\n");
    Files.writeString(valuesOut.resolve("ids.xml"), ids + "</resources>\n");
  }

  static List<Path> list(Path dir, String suffix) throws IOException {   // regular files under dir, sorted
    // A missing folder counts as empty rather than failing.
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.walk(dir)) {
      // An empty suffix accepts every file; sorting by path gives the fingerprint and Merger's
      // first-wins order the same result on every run.
      return s.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
    }
  }

  static List<Path> explode(List<Path> aars, Path x) throws IOException {   // foo-1.0.aar -> aar-x/<hash>-foo-1.0/
    List<Path> dirs = new ArrayList<>();
    for (Path aar : aars) {
      // The hash of the full path keeps apart AARs that share a file name but sit in different
      // folders.
      Path d = x.resolve(Integer.toHexString(aar.toString().hashCode()) + "-" + aar.getFileName());
      // An existing folder is not unpacked again, so an AAR listed in both main and test is
      // extracted once per run; only classes, libs, res, the manifest and R.txt are taken.
      if (!Files.exists(d)) unzip(aar, d, n -> n.equals("classes.jar") || n.startsWith("libs/") || n.startsWith("res/")
          || n.equals("AndroidManifest.xml") || n.equals("R.txt"));
      dirs.add(d);
    }
    return dirs;
  }

  static void classes(List<Path> aarDirs, Path dest) throws IOException {   // first copy of a class wins
    // seen spans every AAR of one call, so a duplicated entry is kept from the first AAR in list
    // order, and within an AAR from classes.jar before its libs jars.
    Set<String> seen = new HashSet<>();
    for (Path d : aarDirs)
      for (Path jar : Stream.concat(Stream.of(d.resolve("classes.jar")), list(d.resolve("libs"), ".jar").stream())
          .filter(Files::exists).collect(Collectors.toList()))
        unzip(jar, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class") && seen.add(n));
  }

  /**
   * Decides from an entry's name whether unzip extracts it.
   */
  interface Filter { boolean ok(String name); }

  static void unzip(Path zip, Path dest, Filter f) throws IOException {
    Files.createDirectories(dest);
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        // Directory entries are skipped; folders are created from each file's path instead.
        if (e.isDirectory() || e.getName().contains("..") || !f.ok(e.getName())) continue;
        Path p = dest.resolve(e.getName());
        Files.createDirectories(p.getParent());
        // ZipInputStream ends reads at the current entry, so copy takes just that entry's bytes;
        // an existing file is overwritten.
        Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static Element xml(Path f) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Callers use only the root element; getAttribute("package") reads the unprefixed attribute.
    dbf.setNamespaceAware(true);
    return dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement();
  }

  static void delete(Path p) throws IOException {
    if (Files.exists(p)) try (Stream<Path> s = Files.walk(p)) {
      // Reverse path order visits children before their folder, so each folder is empty when
      // deleted.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  /** One res tree (aapt's overlays reject an attr defined by two libraries): first definition wins
   *  (app, then AARs in path order), declare-styleables are united, a re-defined attr becomes a reference. */
  static class Merger {
    final Map<String, Map<String, Element>> values = new TreeMap<>();   // values folder -> type/name -> element
    final Map<String, Map<String, String>> ns = new TreeMap<>();        // values folder -> xmlns:* declarations
    final Map<String, Path> files = new TreeMap<>();                    // folder/name -> file
    /**
     * attr names already defined in any folder; values and styleable share it, so each attr is
     * defined once across all files.
     */
    final Set<String> attrs = new HashSet<>();
    /**
     * Owner document for every imported element, so elements from separately parsed files can sit
     * in one map.
     */
    final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

    Merger() throws Exception {}

    void merge(List<Path> resDirs, Path out) throws Exception {
      for (Path res : resDirs)
        for (Path f : list(res, "")) {
          if (f.getNameCount() != res.getNameCount() + 2 || f.getFileName().toString().startsWith(".")) continue;
          String dir = f.getParent().getFileName().toString();
          // Values folders merge element by element, other folders file by file, the first file of
          // a folder/name pair winning whatever its extension: icon.png then a later icon.xml in
          // drawable keeps only icon.png.
          if (dir.matches("values(-.*)?")) { if (f.toString().endsWith(".xml")) values(dir, xml(f)); }
          else files.putIfAbsent(dir + "/" + f.getFileName().toString().replaceAll("(\\.9)?\\.[^.]+$", ""), f);
        }
      for (Map.Entry<String, Path> e : files.entrySet()) {
        // The key has no extension, so the target name comes from the source file: drawable/icon
        // becomes drawable/icon.png.
        Path to = out.resolve(e.getKey()).resolveSibling(e.getValue().getFileName());
        Files.createDirectories(to.getParent());
        // main emptied merged-res beforehand, so a copy without replace meets no existing file.
        Files.copy(e.getValue(), to);
      }
      for (Map.Entry<String, Map<String, Element>> e : values.entrySet()) {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = d.createElement("resources");
        // Each folder's root gets the first value seen for every xmlns prefix in its source files.
        ns.getOrDefault(e.getKey(), Map.of()).forEach(root::setAttribute);
        d.appendChild(root);
        // Entries are written in first-seen order, each copied deep into the new document.
        for (Element el : e.getValue().values()) root.appendChild(d.importNode(el, true));
        Files.createDirectories(out.resolve(e.getKey()));
        TransformerFactory.newInstance().newTransformer()
            .transform(new DOMSource(d), new StreamResult(out.resolve(e.getKey() + "/values.xml").toFile()));
      }
    }

    void values(String dir, Element root) {
      // LinkedHashMap keeps entries in first-seen order within a folder.
      Map<String, Element> map = values.computeIfAbsent(dir, k -> new LinkedHashMap<>());
      NamedNodeMap ra = root.getAttributes();
      for (int i = 0; i < ra.getLength(); i++)
        if (ra.item(i).getNodeName().startsWith("xmlns:"))
          ns.computeIfAbsent(dir, k -> new TreeMap<>()).putIfAbsent(ra.item(i).getNodeName(), ra.item(i).getNodeValue());
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (!(n instanceof Element)) continue;
        // Imported into the shared doc so the element can be stored after this file's parse.
        Element el = (Element) doc.importNode(n, true);
        String tag = el.getTagName(), name = el.getAttribute("name");
        switch (tag) {
          case "eat-comment": case "skip": case "macro": case "overlayable": case "public-group":
          case "staging-public-group": case "staging-public-group-final": break;   // nothing or aapt2-only
          case "id": el = doc.createElement("item"); el.setAttribute("type", "id"); el.setAttribute("name", name); // aapt2 shorthand
            map.putIfAbsent("id/" + name, el); break;
          case "public": map.putIfAbsent("public/" + el.getAttribute("type") + "/" + name, el); break;
          // attrs.add lets only the first definition of a name through across every folder and
          // styleable, so put never replaces an earlier one; android: attrs are dropped.
          case "attr": if (!name.startsWith("android:") && attrs.add(name)) map.put("attr/" + name, el); break;
          case "declare-styleable": styleable(map, name, el); break;
          // <string-array name="a"> and <integer-array name="a"> both key as array/a, so the later
          // one is dropped.
          default: map.putIfAbsent((tag.equals("item") ? el.getAttribute("type") : tag.replace("string-array", "array")
              .replace("integer-array", "array")) + "/" + name, el);
        }
      }
    }

    void styleable(Map<String, Element> map, String name, Element el) {
      // The first styleable of a name is kept as a shallow copy, tag and attributes only; children
      // are then added from every definition.
      Element to = map.computeIfAbsent("styleable/" + name, k -> (Element) el.cloneNode(false));
      Set<String> present = new HashSet<>();
      for (Node c = to.getFirstChild(); c != null; c = c.getNextSibling())
        if (c instanceof Element) present.add(((Element) c).getAttribute("name"));
      for (Node c = el.getFirstChild(); c != null; c = c.getNextSibling()) {
        if (!(c instanceof Element) || !((Element) c).getTagName().equals("attr")) continue;
        Element at = (Element) c;
        String an = at.getAttribute("name");
        // An attr the merged styleable already lists is not added twice.
        if (!present.add(an)) continue;
        boolean defines = at.hasAttribute("format") || at.getElementsByTagName("*").getLength() > 0;
        Element ref = doc.createElement("attr");
        ref.setAttribute("name", an);
        // If libraries A and B both define styleable V with attr c format color, V keeps A's c and
        // skips B's; if B instead defines c in styleable W, W gets a bare <attr name="c"/>
        // reference.
        to.appendChild(an.startsWith("android:") || !defines || attrs.add(an) ? at.cloneNode(true) : ref);
      }
    }
  }
}
