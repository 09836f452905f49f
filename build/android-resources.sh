#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar-files), puts their classes on the class path, links the app's
# res/ with every AAR's res/ through Debian's aapt into target/resources.ap_ and R.java sources, and tells
# Robolectric where the manifest and the resource package are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out="$T/aars/$name"
    if [ ! -d "$out" ]; then
      mkdir -p "$out"
      abs=$(realpath "$aar")
      (cd "$out" && jar xf "$abs")
    fi
    for j in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -f "$j" ]; then
        abs=$(realpath "$j")
        (cd "$2" && jar xf "$abs")
      fi
    done
    rm -rf "$2/META-INF"
  done
}
unpack "$T/aar-files/main" "$T/classes"
unpack "$T/aar-files/test" "$T/test-classes"

res_args=(-S src/main/res)
extra=()
for aar in "$T"/aar-files/main/*.aar; do
  out="$T/aars/$(basename "$aar" .aar)"
  if [ -d "$out/res" ]; then res_args+=(-S "$out/res"); fi
  if [ -s "$out/R.txt" ] && [ -f "$out/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ "$pkg" != "androidx.cardview" ]; then extra+=("$pkg"); fi
  fi
done
extra_list=$(IFS=:; echo "${extra[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra_list" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$(realpath "$T/resources.ap_")
android_custom_package=apps.yeslink.hkcmi
PROPS
