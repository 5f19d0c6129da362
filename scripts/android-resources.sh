#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AARs that Maven resolved
# into target/classes (test-only AARs into target/test-classes), has Debian's aapt make R from the
# app's and the AARs' resources, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar/x"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
unpack() {
  local d=$t/aar/x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  if [ "$2" = "$t/classes" ] && [ -d "$d/res" ]; then
    # aapt 10 rejects the <id name=.../> shorthand of newer AARs
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
}
for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do
  if [ ! -f "$t/aar/main/$(basename "$aar")" ]; then unpack "$aar" "$t/test-classes"; fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f --auto-add-overlay -m -J "$t/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.welratia.barcodemaker
PROPS
