#!/usr/bin/env python3
"""Resolve an Android (AAR + jar) dependency closure the way Gradle would
(highest requested version wins, POM <dependencyManagement> treated as
version constraints), then write flat Maven POMs for the "bag" modules
android-libs (main) and android-test-libs (test).

Why: Maven cannot resolve most AndroidX graphs as published:
  * many AAR POMs name AAR-only dependencies without <type>aar</type>
    (Maven then looks for a .jar that does not exist),
  * hard ranges like [2.6.1,2.6.1] from different libraries conflict,
  * Maven's nearest-wins would pick versions older than the libraries need.
So we compute the closure here (only POMs are read; everything is fetched
with `mvn`, the ordinary client) and commit the flat result.  The build
itself is plain Maven and never runs this script.

Usage: python3 tools/resolve_android_deps.py android-deps.txt
"""
import os
import re
import shutil
import subprocess
import sys
import tempfile
import xml.etree.ElementTree as ET
import zipfile

M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"


# ---------------------------------------------------------------- versions
def _tok(v):
    out = []
    for p in re.split(r"[.\-]", v):
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            q = p.lower()
            rank = {"alpha": -5, "a": -5, "beta": -4, "b": -4, "milestone": -3, "m": -3,
                    "rc": -2, "cr": -2, "snapshot": -1, "": 0, "ga": 0, "final": 0}.get(
                re.sub(r"\d+$", "", q), 1)
            num = re.search(r"(\d+)$", q)
            out.append((0, rank, int(num.group(1)) if num else 0))
    return out


def vkey(v):
    t = _tok(v)
    while t and t[-1] == (2, 0, ""):
        t.pop()
    return t


def vmax(a, b):
    if a is None:
        return b
    if b is None:
        return a
    ka, kb = vkey(a), vkey(b)
    # compare padded
    n = max(len(ka), len(kb))
    pad = (1, 0, 0)  # release marker sorts above qualifiers, below numbers
    ka += [pad] * (n - len(ka))
    kb += [pad] * (n - len(kb))
    return a if ka >= kb else b


def clean_version(v):
    v = v.strip()
    m = re.fullmatch(r"\[([^,\]]+)\]", v)
    if m:
        return m.group(1)
    m = re.fullmatch(r"[\[(]([^,]*),([^\])]*)[\])]", v)
    if m:  # a real range: take its lower bound (Gradle would take the highest available)
        return m.group(1) or m.group(2)
    return v


# ---------------------------------------------------------------- fetching
def path_of(g, a, v, ext, classifier=None):
    c = "-" + classifier if classifier else ""
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}{c}.{ext}")


def mvn_fetch(gavs, ext):
    """Fetch artifacts (g,a,v) with extension ext through mvn, in one batch."""
    todo = sorted({x for x in gavs if not os.path.exists(path_of(*x, ext))})
    if not todo:
        return set()
    deps = "\n".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{ext}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in todo)
    d = tempfile.mkdtemp(prefix="resolver-")
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><packaging>pom</packaging>
<dependencies>{deps}</dependencies></project>""")
    r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"),
                        "dependency:resolve", "-Dsilent=true"],
                       stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    shutil.rmtree(d, ignore_errors=True)
    missing = {x for x in todo if not os.path.exists(path_of(*x, ext))}
    if r.returncode != 0 and missing:
        # one bad coordinate fails the batch: retry one by one
        for x in sorted(missing):
            subprocess.run(["mvn", "-B", "-q", "dependency:get", "-Dtransitive=false",
                            f"-Dartifact={x[0]}:{x[1]}:{x[2]}:{ext}"],
                           stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        missing = {x for x in todo if not os.path.exists(path_of(*x, ext))}
    return missing


_served = {}


def served_versions(g, a):
    """Versions the registry lists for g:a (maven-metadata.xml, fetched by mvn)."""
    if (g, a) in _served:
        return _served[(g, a)]
    d = os.path.join(M2, g.replace(".", "/"), a)
    files = [f for f in (os.listdir(d) if os.path.isdir(d) else []) if f.startswith("maven-metadata")]
    if not files:
        t = tempfile.mkdtemp(prefix="resolver-")
        with open(os.path.join(t, "pom.xml"), "w") as f:
            f.write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><packaging>pom</packaging>
<dependencies><dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>[0,)</version>
<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion>
</exclusions></dependency></dependencies></project>""")
        subprocess.run(["mvn", "-B", "-q", "-U", "-f", os.path.join(t, "pom.xml"), "dependency:resolve"],
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        shutil.rmtree(t, ignore_errors=True)
        files = [f for f in (os.listdir(d) if os.path.isdir(d) else []) if f.startswith("maven-metadata")]
    vs = set()
    for f in files:
        if f.endswith(".xml"):
            vs.update(re.findall(r"<version>([^<]+)</version>", open(os.path.join(d, f)).read()))
    _served[(g, a)] = vs
    return vs


def substitute(g, a, v):
    """Nearest served version >= v (else the highest below), or None."""
    vs = served_versions(g, a)
    if not vs:
        return None
    def ge(x, y):
        return vmax(x, y) == x
    up = [x for x in vs if ge(x, v)]
    if up:
        best = up[0]
        for x in up[1:]:
            if not ge(x, best):
                best = x
        return best
    best = None
    for x in vs:
        best = vmax(best, x)
    return best


SUBSTITUTED = {}


# ---------------------------------------------------------------- POM model
_poms = {}


def txt(e, tag, default=None):
    c = e.find(NS + tag)
    return c.text.strip() if c is not None and c.text else default


def load_pom(g, a, v):
    key = (g, a, v)
    if key in _poms:
        return _poms[key]
    p = path_of(g, a, v, "pom")
    if not os.path.exists(p):
        mvn_fetch([key], "pom")
    if not os.path.exists(p):
        _poms[key] = None
        return None
    root = ET.parse(p).getroot()
    pom = {"packaging": txt(root, "packaging", "jar"), "props": {}, "deps": [], "dm": {}, "own_dm": {}}
    par = root.find(NS + "parent")
    parent = None
    if par is not None:
        parent = load_pom(txt(par, "groupId"), txt(par, "artifactId"), txt(par, "version"))
        pom["props"].update(parent["props"])
        pom["dm"].update(parent["dm"])
    props = pom["props"]
    props.update({"project.version": v, "pom.version": v, "version": v,
                  "project.groupId": g, "project.artifactId": a})
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()

    def interp(s):
        for _ in range(5):
            if s is None or "${" not in s:
                break
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    dme = root.find(NS + "dependencyManagement/" + NS + "dependencies")
    if dme is not None:
        for d in dme.findall(NS + "dependency"):
            dg, da, dv = interp(txt(d, "groupId")), interp(txt(d, "artifactId")), interp(txt(d, "version"))
            if txt(d, "scope") == "import":
                continue
            if dv:
                pom["dm"][(dg, da)] = clean_version(dv)
                pom["own_dm"][(dg, da)] = clean_version(dv)
    de = root.find(NS + "dependencies")
    if de is not None:
        for d in de.findall(NS + "dependency"):
            scope = txt(d, "scope", "compile")
            if scope not in ("compile", "runtime"):
                continue
            if txt(d, "optional", "false") == "true":
                continue
            dg, da = interp(txt(d, "groupId")), interp(txt(d, "artifactId"))
            dv = interp(txt(d, "version")) or pom["dm"].get((dg, da))
            if dv is None:
                print(f"warning: no version for {dg}:{da} in {g}:{a}:{v}", file=sys.stderr)
                continue
            excl = set()
            ee = d.find(NS + "exclusions")
            if ee is not None:
                for x in ee.findall(NS + "exclusion"):
                    excl.add((txt(x, "groupId"), txt(x, "artifactId")))
            pom["deps"].append({"g": dg, "a": da, "v": clean_version(dv),
                                "type": txt(d, "type", "jar"), "excl": excl})
    _poms[key] = pom
    return pom


# ---------------------------------------------------------------- resolution
def excluded(excls, g, a):
    for eg, ea in excls:
        if (eg in ("*", g)) and (ea in ("*", a)):
            return True
    return False


def resolve(roots, forced, global_excl):
    """Gradle-like: every G:A gets the highest version requested by any
    reachable node (or constraint); iterate to a fixed point."""
    selected = {}
    for _ in range(50):
        requested = {}
        constraints = {}
        seen = set()
        order = []
        stack = [((g, a), v, frozenset()) for g, a, v in roots]
        # breadth-first so that `order` lists consumers before dependencies
        queue = list(stack)
        while queue:
            ga, v, excl = queue.pop(0)
            requested[ga] = vmax(requested.get(ga), v)
            if ga in seen:
                continue
            seen.add(ga)
            order.append(ga)
            sv = forced.get(ga) or vmax(selected.get(ga), v)
            pom = load_pom(ga[0], ga[1], sv)
            if pom is None:
                nv = substitute(ga[0], ga[1], sv)
                if nv is None or load_pom(ga[0], ga[1], nv) is None:
                    raise SystemExit(f"not served: {ga[0]}:{ga[1]}:{sv} (served: {sorted(served_versions(*ga), key=vkey)})")
                print(f"note: {ga[0]}:{ga[1]}:{sv} is not served, using {nv}", file=sys.stderr)
                SUBSTITUTED[(ga, sv)] = nv
                requested[ga] = vmax(requested.get(ga), nv)
                pom = load_pom(ga[0], ga[1], nv)
            for (cg, ca), cv in pom["own_dm"].items():
                # AndroidX turns Gradle's version-alignment constraints into <dependencyManagement>;
                # a constraint on a KMP root also aligns its -android / -jvm variant.
                for suffix in ("", "-android", "-jvm"):
                    key = (cg, ca + suffix)
                    constraints[key] = vmax(constraints.get(key), cv)
            for d in pom["deps"]:
                dga = (d["g"], d["a"])
                if dga in global_excl or excluded(excl, *dga):
                    continue
                queue.append((dga, d["v"], excl | frozenset(d["excl"])))
        new = {}
        for ga in seen:
            v = requested[ga]
            while load_pom(ga[0], ga[1], v) is None and (ga, v) in SUBSTITUTED:
                v = SUBSTITUTED[(ga, v)]
            if load_pom(ga[0], ga[1], v) is None:
                nv = substitute(ga[0], ga[1], v)
                print(f"note: {ga[0]}:{ga[1]}:{v} is not served, using {nv}", file=sys.stderr)
                SUBSTITUTED[(ga, v)] = nv
                v = nv
            if ga in constraints:
                v = vmax(v, constraints[ga])
            new[ga] = forced.get(ga, v)
        if new == selected:
            return selected, order
        selected = new
    raise SystemExit("resolution did not converge")


def reachable(roots, selected, global_excl):
    seen, order = set(), []
    queue = [((g, a), frozenset()) for g, a, v in roots]
    while queue:
        ga, excl = queue.pop(0)
        if ga in seen:
            continue
        seen.add(ga)
        order.append(ga)
        pom = load_pom(ga[0], ga[1], selected[ga])
        for d in pom["deps"]:
            dga = (d["g"], d["a"])
            if dga in global_excl or excluded(excl, *dga):
                continue
            queue.append((dga, excl | frozenset(d["excl"])))
    return order


# ---------------------------------------------------------------- classify
def classify(order, selected):
    """-> list of (g, a, v, kind) with kind in aar / jar / none (pom only or stub)."""
    poms = {ga: load_pom(ga[0], ga[1], selected[ga]) for ga in order}
    aars = [(ga[0], ga[1], selected[ga]) for ga in order if poms[ga]["packaging"] == "aar"]
    jars = [(ga[0], ga[1], selected[ga]) for ga in order if poms[ga]["packaging"] not in ("aar", "pom")]
    miss_aar = mvn_fetch(aars, "aar")
    miss_jar = mvn_fetch(jars, "jar")
    out = []
    for ga in order:
        g, a, v = ga[0], ga[1], selected[ga]
        pk = poms[ga]["packaging"]
        kind = "none"
        if pk == "aar" and (g, a, v) not in miss_aar:
            with zipfile.ZipFile(path_of(g, a, v, "aar")) as z:
                names = z.namelist()
            if any(n == "classes.jar" or n.startswith("res/") or n.startswith("libs/") for n in names):
                kind = "aar"
        elif pk == "aar":
            # packaging aar but no .aar: some publish a jar anyway
            if not mvn_fetch([(g, a, v)], "jar"):
                kind = "jar"
        elif pk != "pom":
            if (g, a, v) in miss_jar:
                print(f"warning: no jar for {g}:{a}:{v} (packaging {pk})", file=sys.stderr)
            else:
                with zipfile.ZipFile(path_of(g, a, v, "jar")) as z:
                    if any(n.endswith(".class") for n in z.namelist()):
                        kind = "jar"
        out.append((g, a, v, kind))
    return out


# ---------------------------------------------------------------- output
POM_TEMPLATE = """<?xml version="1.0" encoding="UTF-8"?>
<!-- GENERATED by tools/resolve_android_deps.py from android-deps.txt: do not edit by hand.
     Flat closure ({what}): every dependency has <exclusions>*</exclusions>, versions chosen
     as Gradle would (highest wins).  AARs are 'provided' (not transitive) and are unpacked into
     this module's target/classes by the build; plain jars are 'compile' and flow on to app. -->
<project xmlns="http://maven.apache.org/POM/4.0.0"
         xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
         xsi:schemaLocation="http://maven.apache.org/POM/4.0.0 https://maven.apache.org/xsd/maven-4.0.0.xsd">
  <modelVersion>4.0.0</modelVersion>
  <parent>
    <groupId>com.sy277</groupId>
    <artifactId>sy277-parent</artifactId>
    <version>1.0-SNAPSHOT</version>
  </parent>
  <artifactId>{artifact}</artifactId>
  <packaging>jar</packaging>
  <dependencies>
{deps}
  </dependencies>
  <build>
    <plugins>
      <!-- configured in the parent's pluginManagement -->
      <plugin>
        <artifactId>maven-dependency-plugin</artifactId>
        <executions><execution><id>copy-aars</id><phase>generate-resources</phase></execution></executions>
      </plugin>
      <plugin>
        <artifactId>maven-antrun-plugin</artifactId>
        <executions><execution><id>aar-classes</id><phase>process-resources</phase></execution></executions>
      </plugin>
    </plugins>
  </build>
</project>
"""


def dep_xml(g, a, v, kind):
    extra = "\n      <type>aar</type>\n      <scope>provided</scope>" if kind == "aar" else ""
    return f"""    <dependency>
      <groupId>{g}</groupId>
      <artifactId>{a}</artifactId>
      <version>{v}</version>{extra}
      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>
    </dependency>"""


def main():
    cfg = sys.argv[1] if len(sys.argv) > 1 else "android-deps.txt"
    base = os.path.dirname(os.path.abspath(cfg))
    main_roots, test_roots, forced, gexcl, skip = [], [], {}, set(), set()
    for line in open(cfg):
        line = line.split("#", 1)[0].strip()
        if not line:
            continue
        kw, coord = line.split(None, 1)
        parts = coord.split(":")
        if kw == "main":
            main_roots.append(tuple(parts[:3]))
        elif kw == "test":
            test_roots.append(tuple(parts[:3]))
        elif kw == "force":
            forced[(parts[0], parts[1])] = parts[2]
        elif kw == "exclude":
            gexcl.add((parts[0], parts[1]))
        elif kw == "skip":  # resolved for versions, but not emitted (the app declares it itself)
            skip.add((parts[0], parts[1]))
    # pre-fetch all root POMs in one batch
    mvn_fetch([tuple(r) for r in main_roots + test_roots], "pom")
    selected, _ = resolve(main_roots + test_roots, forced, gexcl)
    main_order = reachable(main_roots, selected, gexcl)
    test_order = [ga for ga in reachable(test_roots, selected, gexcl) if ga not in set(main_order)]
    report = []
    for artifact, order, what in (("android-libs", main_order, "main"),
                                  ("android-test-libs", test_order, "test")):
        items = [x for x in classify(order, selected) if (x[0], x[1]) not in skip]
        deps = "\n".join(dep_xml(*x) for x in items if x[3] != "none")
        os.makedirs(os.path.join(base, artifact), exist_ok=True)
        with open(os.path.join(base, artifact, "pom.xml"), "w") as f:
            f.write(POM_TEMPLATE.format(artifact=artifact, deps=deps, what=what))
        for x in items:
            report.append(f"{what}\t{x[3]}\t{x[0]}:{x[1]}:{x[2]}")
    with open(os.path.join(base, "android-deps.resolved.txt"), "w") as f:
        f.write("\n".join(report) + "\n")
    print("\n".join(report))


if __name__ == "__main__":
    main()
