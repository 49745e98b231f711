#!/usr/bin/env bash
# Unpacks each AAR copied to target/aars: its classes (classes.jar, libs/*.jar) into target/classes,
# its res/ and manifest into target/aar/<name>/ with the few rewrites aapt v1 needs; lists the
# res folders and the library packages for aapt in target/aar-res.txt and target/aar-packages.txt.
set -euo pipefail
target=$1
# Already unpacked for this set of AARs: nothing to do.
if [ -f "$target/aar-packages.txt" ] && [ -z "$(find "$target/aars" -newer "$target/aar-packages.txt" -name '*.aar')" ]; then
  exit 0
fi
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes"
: > "$target/aar-res.txt"
: > "$target/aar-packages.txt"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$target/classes"; fi
  done
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
    [ -n "$pkg" ] && echo "$pkg" >> "$target/aar-packages.txt"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{(<attr\s+name="android:[^"]+")\s+format="[^"]*"}{$1}g;
      s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
      s{<dimen\s+name="([^"]+)">([^<]*%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;'
    find "$dir/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
    echo "$dir/res" >> "$target/aar-res.txt"
  fi
done
rm -f "$target"/classes/META-INF/*.SF "$target"/classes/META-INF/*.RSA "$target"/classes/META-INF/*.DSA "$target"/classes/module-info.class
sort -u -o "$target/aar-packages.txt" "$target/aar-packages.txt"
