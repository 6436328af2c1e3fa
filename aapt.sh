#!/usr/bin/env bash
# Android build step for Maven: unpacks the AARs' classes (androidx.test's onto the test class
# path), makes R and the resource apk with Debian's aapt, and writes the file through which
# Robolectric finds the apk, the manifest and the assets.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD/target
rm -rf "$base/aar" "$base/generated-sources/r"
mkdir -p "$base/aar" "$base/classes" "$base/generated-sources/r" "$base/test-classes/com/android/tools"
res=()
packages=()
for aar in "$base"/aars/*.aar; do
  dir=$base/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case "$(basename "$aar")" in androidx.test*) out=$base/test-classes ;; *) out=$base/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$base/generated-sources/r" -F "$base/resources.ap_"
cat > "$base/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$base/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.talrezo.icallscreenchanger
PROPS
