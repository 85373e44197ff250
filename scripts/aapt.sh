#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies
# put every AAR in target/aars/<scope>/.  Usage: aapt.sh <project.build.directory>
set -euo pipefail
T=$1; B=$(cd "$(dirname "$0")/.." && pwd)
bash "$B/scripts/install-aapt.sh"
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r; CFG=$T/test-classes/com/android/tools
rm -rf "$GEN"; mkdir -p "$GEN" "$CFG" "$T/classes"
res=(); pkgs=()
for a in "$T"/aars/*/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  # AAR classes: compile-scope AARs -> target/classes (on javac's and surefire's class path),
  # test-only AARs (androidx.test:monitor, espresso-idling-resource) -> target/test-classes
  out=$T/classes; [ "$(basename "$(dirname "$d")")" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  rm -rf "$out/META-INF"
  [ "$out" = "$T/test-classes" ] && continue
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] &&   # the AAR's classes use <its package>.R: generate it with the merged ids
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" -A "$B/src/main/assets" \
  -I "$FW" -J "$GEN" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$CFG/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.myapp.Gold.HdWallpaper
P
