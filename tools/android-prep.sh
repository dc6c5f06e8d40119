#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# copied the AARs to target/aar/main (compile+runtime) and target/aar/test (test only).
#  - AAR classes.jar (+ libs/*.jar): main -> target/classes, test-only -> target/test-classes
#  - Debian aapt: R.java for our package + every AAR package (--extra-packages),
#    and a resources apk (resources.arsc + compiled manifest + res + assets) for Robolectric
#  - com/android/tools/test_config.properties, read by Robolectric's DefaultManifestFactory
# Needs: apt-get install -y aapt android-framework-res unzip
# Usage: android-prep.sh BASEDIR TARGETDIR PACKAGE FRAMEWORK_RES_APK [EXTRA_PACKAGES a:b:c]
set -euo pipefail
shopt -s nullglob
base=$1 target=$2 pkg=$3 fw=$4 own=${5:-}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }

gen=$target/generated-sources/r
out=$target/android
cfg=$target/generated-test-resources/android/com/android/tools
rm -rf "$gen" "$out" "$target/aar/unpacked" "$target/main-src"
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$out" "$cfg"

# unzip each AAR to target/aar/unpacked/{main,test}/<file name without .aar>/
for kind in main test; do
  for a in "$target"/aar/$kind/*.aar; do
    n=$(basename "$a" .aar)
    mkdir -p "$target/aar/unpacked/$kind/$n"
    unzip -qo "$a" -d "$target/aar/unpacked/$kind/$n"
  done
done
# aapt2-only shorthand that aapt (v1) rejects ("Found tag id where item is expected"):
#   <id name="x"/>  ->  <item type="id" name="x"/>
for v in "$target"/aar/unpacked/*/*/res/values*/*.xml; do
  sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' "$v"
done

unpack_classes() { # aar-dir dest
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  return 0
}

res_args=() pkgs=()
for d in "$target"/aar/unpacked/main/*/; do
  d=${d%/}
  unpack_classes "$d" "$target/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p")
  fi
done
for d in "$target"/aar/unpacked/test/*/; do
  unpack_classes "${d%/}" "$target/test-classes"
done

# the project's own other R packages
[ -n "$own" ] && IFS=: read -r -a ownpkgs <<< "$own" && pkgs+=("${ownpkgs[@]}")

extra=()
[ -d "$base/src/main/assets" ] && extra+=(-A "$base/src/main/assets")
if [ ${#pkgs[@]} -gt 0 ]; then
  extra+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

# First -S wins; later ones are overlays (--auto-add-overlay adds what only they define).
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -J "$gen" \
  "${extra[@]}" \
  -F "$out/resources.ap_"

# Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk and
# android_custom_package (assets come from the apk); android_merged_assets is kept
# for other Robolectric versions / tools.
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$pkg
PROPS
