#!/bin/sh
# Stand-in backend data builder: redraws files/icon/*.png (solid shapes) and rebuilds files/apk/*.apk
# from apk-src/<name>/AndroidManifest.xml with Debian's aapt (apt-get install aapt android-framework-res).
# APK name: <name>-<versionName>.apk, except app-update.apk (the app's self-update); icon: files/icon/<name>.png.
set -eu
cd "$(dirname "$0")"
python3 - <<'PY'
import struct, zlib
def png(path, rgb, inside, n=48):
    rows = b''.join(b'\0' + bytes(1 if inside(x, y) else 0 for x in range(n)) for y in range(n))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', n, n, 8, 3, 0, 0, 0))
        + chunk(b'PLTE', b'\0\0\0' + bytes.fromhex(rgb)) + chunk(b'tRNS', b'\0')
        + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))
png('files/icon/chat.png', '1e88e5', lambda x, y: (x - 23.5)**2 + (y - 23.5)**2 < 400)       # blue circle
png('files/icon/player.png', 'e53935', lambda x, y: 6 <= x <= 42 and abs(y - 24) <= (x - 6) * 0.6)  # red triangle
png('files/icon/puzzle.png', '43a047', lambda x, y: 6 <= x < 42 and 6 <= y < 42)             # green square
png('files/icon/notes.png', 'fb8c00', lambda x, y: abs(x - 23.5) + abs(y - 23.5) < 21)        # orange diamond
PY
FW=/usr/share/android-framework-res/framework-res.apk
T=$(mktemp -d); trap 'rm -rf "$T"' EXIT
for d in apk-src/*/; do
  n=$(basename "$d"); m=$d/AndroidManifest.xml
  v=$(sed -n 's/.*versionName="\([^"]*\)".*/\1/p' "$m")
  out=files/apk/$n-$v.apk; [ "$n" = app-update ] && out=files/apk/app-update.apk
  rm -rf "$T/res"; set --
  if [ -f "files/icon/$n.png" ]; then mkdir -p "$T/res/drawable"; cp "files/icon/$n.png" "$T/res/drawable/icon.png"; set -- -S "$T/res"; fi
  aapt package -f -M "$m" "$@" -I "$FW" -F "$out"
  echo "$out $(wc -c < "$out") bytes"
done
