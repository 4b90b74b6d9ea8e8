#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# the AARs to target/aars/<scope>/.  For each AAR: unpack it, put its classes.jar content
# on the class path (target/classes, or target/test-classes for test-scope AARs), and
# collect its res/ dir and package.  Then aapt builds the resource APK for Robolectric
# and R.java for the app package and every library package.
set -eu
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes
res="" pkgs=""
for f in $T/aars/*/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  case "$f" in
    $T/aars/test/*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  if [ "$out" = $T/classes ]; then
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    # A library needs its own R class when its R.txt is not empty.
    if [ -s "$d/R.txt" ]; then
      pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
  fi
done
pkgs=$(printf '%s\n' $pkgs | sort -u | paste -s -d: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$pkgs"
