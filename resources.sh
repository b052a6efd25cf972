#!/bin/sh
# Run by Maven in generate-sources. Unpacks each AAR that maven-dependency-plugin copied into
# target/aar, puts its classes into target/classes (where javac and surefire find them), and runs
# Debian's aapt once over the app's, the stand-ins' and the AARs' resources: R sources go to
# target/generated-sources/r and the resource APK, which Robolectric loads, to target/resources.ap_.
set -e
cd "$(dirname "$0")"
res="-S src/main/res -S stubs/res"
packages=android.support.wearable
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes
    fi
    if [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
