#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: puts the classes of the AARs that Maven copied
# into target/aars on class-path folders, links the app's and the AARs' resources with aapt (R.java
# for every package, and the resource package that Robolectric loads), and writes Robolectric's
# test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar-classes" "$target/aar-res" "$target/generated-sources/r" "$target/test-config"
mkdir -p "$target/generated-sources/r" "$target/test-config/com/android/tools"

for scope in main test; do
    out="$target/aar-classes/$scope"
    mkdir -p "$out"
    for aar in "$target/aars/$scope"/*.aar; do
        tmp=$(mktemp -d)
        unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
        for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        rm -rf "$tmp"
    done
done

resources=(-S "$base/src/main/res")
packages=()
for aar in "$target/aars/main"/*.aar; do
    dir="$target/aar-res/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # This aapt takes ids only in the <item type="id"> form.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        resources+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${resources[@]}" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.gm.clear.shiratori
PROPS
