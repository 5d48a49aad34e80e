#!/bin/bash
# The Android steps Maven cannot do itself. Called once by maven-antrun-plugin in generate-sources:
#   bash android-build.sh <basedir> <build dir> <app package>
# in : <build>/aar-files/{main,test}/*.aar   (put there by dependency:copy-dependencies)
# out: <build>/aar/<name>/             exploded main AARs (res/, AndroidManifest.xml, R.txt, ...)
#      <build>/classes/                classes.jar + libs/*.jar of main AARs (seen by kotlinc, javac, surefire)
#      <build>/aar-test/<name>/        exploded test-only AARs (androidx.test:monitor, ...)
#      <build>/test-classes/           their classes
#      <build>/generated-sources/r/    R.java for the app package, the packages of its own libraries and every AAR package
#      <build>/android/resources.ap_   binary resources apk (aapt -F), loaded by Robolectric
#      <build>/test-classes/com/android/tools/test_config.properties   tells Robolectric where that apk is
set -euo pipefail
B=$1; T=$2; PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res (API 29)
# packages of the app's own libraries whose files use a bare R of their own package
OWN=com.solnorix.heyna_qq:com.solnorix.hyena

explode() { # <dir of .aar files> <exploded root> <classes dir>
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$2/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$3"; fi; done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
explode "$T/aar-files/main" "$T/aar" "$T/classes"
explode "$T/aar-files/test" "$T/aar-test" "$T/test-classes"

# Library res dirs (after the app's: first -S wins) and the packages that need an R class.
# androidx.core is taken for its classes only (utilcode needs them); its res would clash with support-compat's.
RES=(); PKGS=()
for d in "$T"/aar/*/; do
  case "$(basename "$d")" in androidx.*) continue;; esac
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
EXTRA=$(IFS=:; echo "$OWN${PKGS[*]:+:}${PKGS[*]}")

R=$T/generated-sources/r; A=$T/android
rm -rf "$R"; mkdir -p "$R" "$A"
ASSETS=$B/src/main/assets; [ -d "$ASSETS" ] || { ASSETS=$A/assets; mkdir -p "$ASSETS"; }
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  --extra-packages "$EXTRA" -I "$FW" -J "$R" -F "$A/resources.ap_"
# src/main/java/com/gallera/car/Manifest.java is the app's own copy of the permission class
find "$R" -name Manifest.java -delete

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$A/resources.ap_
android_custom_package=$PKG
P
