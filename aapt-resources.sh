#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aar libraries that dependency:copy-dependencies put into
# target/aar/, gathers their classes into target/aar-classes, and compiles src/main/res together with
# their res/ by Debian's aapt into R classes (app and every library package) and target/resources.ap_,
# the resource package that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
mkdir -p "$T/aar-classes" "$T/generated-sources/r" "$T/robolectric/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
    d="${aar%.aar}"
    if [ ! -d "$d" ]; then
        python3 -m zipfile -e "$aar" "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && python3 -m zipfile -e "$jar" "$T/aar-classes"
        done
        # aapt 10 reads ids declared as <item type="id"/> only
        [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lorlavio.example
PROPS
