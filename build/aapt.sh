#!/usr/bin/env bash
# Runs Debian's aapt 1 over the app's res and every main AAR's res (unpacked by build/unpack-aars.sh):
#  - target/generated-sources/r: R.java for com.calrodex.woqucloud and each AAR package with resources
#  - target/resources.ap_: the resource apk (res + manifest + assets) Robolectric loads
#  - target/test-classes/com/android/tools/test_config.properties: tells Robolectric where both are
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=${1:-$root/target}
pkg=com.calrodex.woqucloud
manifest=$root/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk
apk=$t/resources.ap_
gen=$t/generated-sources/r
config=$t/test-classes/com/android/tools/test_config.properties

args=(-S "$root/src/main/res")
pkgs=()
for dir in "$t"/aars/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
  # an R class for each AAR whose code has resource symbols (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
if [ -d "$root/src/main/assets" ]; then args+=(-A "$root/src/main/assets"); fi

# up to date: nothing in the inputs is newer than the apk
if [ -f "$apk" ] && [ -f "$config" ] && [ -d "$gen" ] && [ -z "$(find "$manifest" "$root/src/main/res" "$root/src/main/assets" "$t/aars" -newer "$apk" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

rm -rf "$gen" && mkdir -p "$gen" "$(dirname "$config")"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${args[@]}" -I "$framework" \
  -J "$gen" --custom-package "$pkg" --extra-packages "$extra" -F "$apk"

cat > "$config" <<CONF
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
CONF
