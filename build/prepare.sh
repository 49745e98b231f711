#!/usr/bin/env bash
# Before compiling the app: links every source file of src/main/java that left-out.txt does not name
# into target/src-in, and runs Debian's aapt on src/main (with each library's resources) to write
# R.java for the app and the library packages (and us.zoom.videomeetings, the R of the Zoom SDK
# internals under src/main/java/us), and the resources.ap_ that Robolectric reads.
set -euo pipefail
root=$1 target=$2 libs=$3
src="$target/src-in"
rm -rf "$src"
mkdir -p "$src" "$target/generated-sources/r"
# left-out.txt: one path under src/main/java a line; a path ending in / names a folder; # starts a comment.
# With ALL_SOURCES=1 (mvn -Dall.sources=1) only the part above the line "## not in the build yet"
# applies, so the compiler reports on every file that is still to come in.
list="$root/left-out.txt"
if [ "${ALL_SOURCES:-}" = 1 ]; then
  sed '/^## not in the build yet/,$d' "$list" > "$target/left-out.all"
  list="$target/left-out.all"
fi
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$list" | grep -v '^$' > "$target/left-out.clean" || true
cd "$root/src/main/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort |
  awk -v list="$target/left-out.clean" '
    BEGIN { while ((getline l < list) > 0) { if (l ~ /\/$/) dirs[l] = 1; else files[l] = 1 } }
    { if ($0 in files) next; for (d in dirs) if (index($0, d) == 1) next; print }' > "$target/sources.txt"
while read -r f; do
  mkdir -p "$src/$(dirname "$f")"
  ln -s "$root/src/main/java/$f" "$src/$f"
done < "$target/sources.txt"
echo "prepare: $(wc -l < "$target/sources.txt") source files in the build"

res_args=(-S "$root/src/main/res")
while read -r d; do res_args+=(-S "$d"); done < "$libs/aar-res.txt"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages "app:$(paste -sd: "$libs/aar-packages.txt"):us.zoom.videomeetings" \
  -F "$target/resources.ap_"

# BuildConfig, as an Android build would write it.
mkdir -p "$target/generated-sources/r/com/mivabex"
cat > "$target/generated-sources/r/com/mivabex/BuildConfig.java" <<'JAVA'
package com.mivabex;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.mivabex";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 320;
  public static final String VERSION_NAME = "3.2.0";
}
JAVA
