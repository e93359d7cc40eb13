# Jetifier for the ARouter jars (as AndroidX builds run them): rewrites the support library's class names
# in the constant pools of class files to their AndroidX names.
# usage: jetify.py IN.jar OUT.jar   |   jetify.py DIR  (class files under DIR, in place)
import os, struct, sys, zipfile

NAMES = [("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"),
         ("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"),
         ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
         ("android/support/annotation/", "androidx/annotation/")]
PAIRS = [(a.encode(), b.encode()) for a, b in NAMES] + [(a.replace("/", ".").encode(), b.replace("/", ".").encode()) for a, b in NAMES]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    if data[:4] != b"\xca\xfe\xba\xbe" or not any(a in data for a, _ in PAIRS):
        return data
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n]
            for a, b in PAIRS:
                s = s.replace(a, b)
            out.append(b"\x01" + struct.pack(">H", len(s)) + s)
            pos += 3 + n
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


if len(sys.argv) == 3:
    with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as dst:
        for item in src.infolist():
            data = src.read(item.filename)
            dst.writestr(item, jetify(data) if item.filename.endswith(".class") else data)
else:
    for root, _, files in os.walk(sys.argv[1]):
        for f in files:
            if f.endswith(".class"):
                p = os.path.join(root, f)
                with open(p, "rb") as fh:
                    data = fh.read()
                new = jetify(data)
                if new is not data:
                    with open(p, "wb") as fh:
                        fh.write(new)
