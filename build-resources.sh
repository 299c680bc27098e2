#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): puts the classes of every AAR dependency where
# javac and the tests see them, builds R and the resource package with aapt, and tells Robolectric
# where the manifest and resources are. Needs Debian's aapt and android-framework-res
# (apt-get install -y aapt android-framework-res; .ci/run does it).
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    echo "aapt or $framework is missing: apt-get install -y aapt android-framework-res" >&2
    exit 1
fi

res_args=()
packages=()
# unpack <aar folder> <class output folder>
unpack() {
    local aar dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -f "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J "$target/generated-sources/aapt" --extra-packages "$extra" \
    -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.security.browser.xinj
EOF
