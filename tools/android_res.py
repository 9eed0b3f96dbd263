#!/usr/bin/env python3
"""Helpers for tools/android.sh.
fix DIR            rewrite AAR resources that newer tools wrote so that aapt 1 accepts them
package MANIFEST   print the package a manifest names
rjava APP_R LIB_R PACKAGE OUT   write PACKAGE.R with the entries of LIB_R and the ids of APP_R
"""
import os, re, shutil, sys


def fix(root):
    for lib in os.listdir(root):
        res = os.path.join(root, lib)
        for d in list(os.listdir(res)):
            m = re.search(r"-v(\d+)(-|$)", d)
            if m and int(m.group(1)) >= 30:
                shutil.rmtree(os.path.join(res, d))
                continue
            for f in os.listdir(os.path.join(res, d)):
                if not f.endswith(".xml"):
                    continue
                p = os.path.join(res, d, f)
                t = s = open(p, encoding="utf-8").read()
                if d.startswith("values"):
                    t = re.sub(r"<id\s+name=", "<item type=\"id\" name=", t)
                    t = re.sub(r"(<attr name=\"android:[^\"]*\")\s+format=\"[^\"]*\"", r"\1", t)
                    t = re.sub(r"<attr format=\"[^\"]*\"\s+(name=\"android:)", r"<attr \1", t)
                    t = re.sub(r"<dimen name=\"([^\"]*)\">\s*(-?[0-9.]+%)\s*</dimen>",
                               r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
                else:
                    t = t.replace("\"@id/", "\"@+id/")
                if t != s:
                    open(p, "w", encoding="utf-8").write(t)


def package(manifest):
    print(re.search(r"package=\"([^\"]+)\"", open(manifest, encoding="utf-8").read()).group(1))


def rjava(app_r, lib_r, pkg, out):
    ids = {}
    for line in open(app_r):
        parts = line.split(None, 3)
        if len(parts) == 4:
            ids[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    types = {}
    for line in open(lib_r):
        parts = line.split(None, 3)
        if len(parts) < 3:
            continue
        key = (parts[1], parts[2])
        if key in ids:
            types.setdefault(parts[1], []).append((parts[2],) + ids[key])
    lines = ["package %s;" % pkg, "", "public final class R {"]
    for t in sorted(types):
        lines.append("  public static final class %s {" % t)
        for name, kind, value in types[t]:
            if kind == "int[]":
                lines.append("    public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("    public static final int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    d = os.path.join(out, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("\n".join(lines) + "\n")


if __name__ == "__main__":
    cmd, args = sys.argv[1], sys.argv[2:]
    {"fix": fix, "package": package, "rjava": rjava}[cmd](*args)
