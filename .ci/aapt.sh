#!/bin/bash
# Unpacks the AAR dependencies (their classes into target/classes, their resources for aapt)
# and runs aapt once: R for the app and each library package, and target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
out=${1:-target}
mkdir -p $out/unpacked $out/classes $out/generated-sources/r
res=()
pkgs=()
for aar in $out/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/unpacked/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # an AAR with no classes has an empty jar: unzip's 11 says nothing matched
            if [ -f "$jar" ]; then unzip -qq -o "$jar" -d $out/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
        done
        touch "$dir/.done"
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
for aar in $out/test-aars/*.aar; do
    if [ "$aar" -nt "${aar%.aar}/classes.jar" ]; then unzip -qo "$aar" classes.jar -d "${aar%.aar}"; fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F $out/resources.ap_
