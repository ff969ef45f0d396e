#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project's root.

1. Links the sources that are in the build into target/generated-sources/app: every file of
   src/main/java except those README.md lists as not in the build.
2. Unpacks the classes of the AARs that Maven copied to target/aars (into target/classes, or
   target/test-classes for androidx.test) and their res/, mended so that Debian's aapt reads it.
3. Runs aapt over src/main/res and the AARs' res: R.java for every package, and the resource apk
   and manifest that Robolectric reads through com/android/tools/test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src/main/java")
FARM = os.path.join(TARGET, "generated-sources/app")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGES = ["com.eldebex.smsparser.cleversms"]


def excluded():
    """Paths under src/main/java that README lists as not in the build (first-commit and new files)."""
    out, inside = set(), False
    with open(os.path.join(ROOT, "README.md"), encoding="utf-8") as f:
        for line in f:
            if line.startswith("## "):
                inside = line.strip() in ("## First-commit files not in the build", "## New files not yet in the build")
            elif inside:
                m = re.match(r"- `src/main/java/([^`]+)`", line)
                if m:
                    out.add(m.group(1))
    return out


def link_sources():
    shutil.rmtree(FARM, ignore_errors=True)
    skip, count, total = excluded(), 0, 0
    for dirpath, _, files in os.walk(SRC):
        for name in files:
            if not name.endswith((".java", ".kt")):
                continue
            rel = os.path.relpath(os.path.join(dirpath, name), SRC)
            total += 1
            if rel in skip:
                continue
            dest = os.path.join(FARM, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(SRC, rel), dest)
            count += 1
    missing = [p for p in skip if not os.path.exists(os.path.join(SRC, p))]
    if missing:
        sys.exit("README lists files that don't exist: " + ", ".join(sorted(missing)))
    first = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], capture_output=True, text=True)
    names = subprocess.run(["git", "ls-tree", "-r", "--name-only", first.stdout.split()[-1], "src/main/java"],
                           capture_output=True, text=True).stdout.split() if first.returncode == 0 else []
    built = [n for n in names if n.endswith((".java", ".kt")) and n[len("src/main/java/"):] not in skip]
    print(f"[prepare] first-commit files in the build: {len(built)} of {len(names)}"
          f" ({count} of {total} source files in all)")


def mend_values(text):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r"\s*<item name=\"android:lStar\"[^>]*>[^<]*</item>", "", text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')

    def styleable(m):
        return re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', "", a.group(0)), m.group(0))
    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)


def mend_res(res, macros):
    for folder in os.listdir(res):
        path = os.path.join(res, folder)
        m = re.search(r"-v(\d+)", folder)
        # Pseudo-locale folders (en-rXC ...) would be picked for a plain "en" locale.
        if m and int(m.group(1)) >= 30 or re.search(r"-r(XA|XB|XC)\b", folder):
            shutil.rmtree(path)
            continue
        for name in os.listdir(path):
            if not name.endswith(".xml"):
                continue
            file = os.path.join(path, name)
            with open(file, encoding="utf-8") as f:
                text = f.read()
            orig = text
            if folder.startswith("values"):
                text = mend_values(text)
                text = re.sub(r"\s*<macro name=\"[^\"]+\">[^<]*</macro>", "", text)
            else:
                text = text.replace("android:lStar=", "tools_lStar=")
                text = re.sub(r'\s*tools_lStar="[^"]*"', "", text)
                text = text.replace('"@id/', '"@+id/')
            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
            if text != orig:
                with open(file, "w", encoding="utf-8") as f:
                    f.write(text)


def unpack_aars():
    aars = os.path.join(TARGET, "aars")
    out = os.path.join(TARGET, "aar")
    resdirs, packages = [], []
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        dest = os.path.join(out, name[:-4])
        stamp = os.path.join(dest, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(dest)
            classes = os.path.join(dest, "classes.jar")
            into = "test-classes" if name.startswith("androidx.test.") else "classes"
            if os.path.exists(classes):
                with zipfile.ZipFile(classes) as z:
                    z.extractall(os.path.join(TARGET, into))
            res = os.path.join(dest, "res")
            if os.path.isdir(res):
                macros = {}
                for values in os.listdir(res):
                    vfile = os.path.join(res, values, "values.xml")
                    if values.startswith("values") and os.path.exists(vfile):
                        with open(vfile, encoding="utf-8") as f:
                            macros.update(re.findall(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", f.read()))
                mend_res(res, macros)
            open(stamp, "w").close()
        if name.startswith("androidx.test."):
            continue
        with open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        if os.path.isdir(os.path.join(dest, "res")):
            resdirs.append(os.path.join(dest, "res"))
    return resdirs, packages


def run_aapt(resdirs, packages):
    gen = os.path.join(TARGET, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-J", gen, "-F", apk,
           "--extra-packages", ":".join(APP_PACKAGES + sorted(set(packages)))]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    cmd += ["-S", "src/main/res"]
    for res in resdirs:
        cmd += ["-S", res]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit("aapt failed:\n" + result.stdout + result.stderr)
    drop_stale_classes(gen)
    config = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
                f"android_resource_apk={apk}\n"
                f"android_merged_assets={ROOT}/src/main/assets\n"
                "android_custom_package=com.eldebex.smsparser.parser\n")


def drop_stale_classes(gen):
    """R's values change when resources are added; javac then recompiles only changed sources, so
    the classes of every source are dropped to be compiled again with the new values."""
    import hashlib
    digest = hashlib.sha1()
    for dirpath, _, files in sorted(os.walk(gen)):
        for name in sorted(files):
            with open(os.path.join(dirpath, name), "rb") as f:
                digest.update(f.read())
    stamp = os.path.join(TARGET, ".r-digest")
    old = open(stamp).read() if os.path.exists(stamp) else ""
    if old == digest.hexdigest():
        return
    for root in (FARM, os.path.join(ROOT, "stubs")):
        for dirpath, _, files in os.walk(root):
            for name in files:
                if name.endswith(".java"):
                    folder = os.path.join(TARGET, "classes", os.path.relpath(dirpath, root))
                    base = name[:-5]
                    if os.path.isdir(folder):
                        for cls in os.listdir(folder):
                            if cls == base + ".class" or cls.startswith(base + "$"):
                                os.remove(os.path.join(folder, cls))
    with open(stamp, "w") as f:
        f.write(digest.hexdigest())


if __name__ == "__main__":
    link_sources()
    run_aapt(*unpack_aars())
