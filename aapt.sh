#!/usr/bin/env bash
# Unpacks the .aar libraries that Maven fetched into target/aars: their classes go into target/classes (on every
# classpath of the build) and their res/ to Debian's aapt 1, which compiles them with src/main/res into R.java for
# the app's packages and for each library, the resource apk, and the test_config.properties that points Robolectric
# at them.
set -euo pipefail
out=$(cd "$1" && pwd)
base=$(cd "$(dirname "$0")" && pwd)
gen=$out/generated-sources/r
res=(-S "$base/src/main/res")
pkgs=com.alvanix.mmjizhang:com.prinorio.lb_common
mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools"
for aar in "$out"/aars/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
        unzip -qo "$aar" -d "$d"
        # aapt 1 needs "@+id/" where a layout names an id before the view that declares it
        grep -rlZ '"@id/' "$d" --include='*.xml' | xargs -0r sed -i 's/"@id\//"@+id\//g' || true
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes"
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$pkgs" -F "$out/res.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$base/src/main/AndroidManifest.xml" "$out/res.ap_" \
    > "$out/test-classes/com/android/tools/test_config.properties"
