#!/usr/bin/env bash
# Puts the AARs' classes on the class path and builds the resources with aapt:
# the R classes (com.dalvetra.ai.book, com.telravik.online.base.client and the AARs' packages)
# and the binary resources that Robolectric loads through test_config.properties.
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
root=$(pwd)
t=$root/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res_dirs=()
packages=com.telravik.online.base.client
for aar in "$t"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    dest=$t/test-classes
    if [ -f "$t/aars/main/$name.aar" ]; then
        dest=$t/classes
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_dirs+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            packages=$packages:$pkg
        fi
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$dest" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -I "$framework_res" \
    -S "$root/src/main/res" "${res_dirs[@]}" \
    --extra-packages "$packages" \
    -J "$t/generated-sources/r" \
    -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.dalvetra.ai.book
PROPS
