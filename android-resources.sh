#!/bin/sh
# Run by Maven in generate-sources, after the AARs are copied to target/dependency: puts each AAR's
# classes into target/classes and links its resources with the app's into target/app.apk,
# writing the R classes into target/generated-sources/r.
set -e
T=target
rm -rf $T/aar-unpacked $T/res-flat
mkdir -p $T/classes $T/res-flat $T/generated-sources/r
packages=""
overlays=""
for aar in $T/dependency/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/res-flat/$name.zip"
        overlays="$overlays -R $T/res-flat/$name.zip"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay --extra-packages "${packages#:}" --java $T/generated-sources/r -o $T/app.apk \
    $overlays -R $T/res-flat/app.zip
