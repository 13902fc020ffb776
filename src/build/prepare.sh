#!/bin/bash
# Unpacks the AARs into target/classes and runs Debian's aapt over the app's and the libraries'
# resources, writing R classes to target/gen and the resource apk (with assets) for Robolectric.
# $1 = ${project.basedir}  $2 = ${project.build.directory}
set -e
base=$1; t=$2; cd "$t"
rm -rf aar-x gen && mkdir -p aar-x gen classes
S=""; P=""
for a in aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && jar xf "$t/$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd classes && jar xf "$j"); done
  if [ -d "$d/res" ]; then
    # aapt2-only syntax -> aapt1: <id name=x/>, format= on android: attrs, forward @id/ references
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/<attr name="android:\([^"]*\)" format="[^"]*"/<attr name="android:\1"/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
rm -rf classes/META-INF/*.version classes/META-INF/MANIFEST.MF
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $S -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
