#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aars, puts their classes into target/classes (Maven puts no AAR on a class path), and
# compiles the app's resources together with the AARs' resources with Debian's aapt into R
# (target/generated-sources/r) and target/resources.ap_, which Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
base=$(cd "$1" && pwd)
target=$base/target
unpacked=$target/aar-unpacked
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -n 1)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=com.meldemex.commworld
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
