#!/bin/bash
# Android build steps Maven has no plugin for here: unpacks the AARs into the class path, makes R and the
# resource APK with Debian's aapt, writes Robolectric's test config and builds the native stand-in library.
set -e
T="$1"
res=()
pkgs=()
for a in "$T"/aar/*.aar; do
    d="${a%.aar}"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    unzip -qo "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
for a in "$T"/test-aar/*.aar; do
    unzip -p "$a" classes.jar > "$T/test-aar/classes.jar"
    unzip -qo "$T/test-aar/classes.jar" -d "$T/test-classes"
done
mkdir -p "$T/generated-sources/r" "$T/native" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.melvotor.photocrop.backgroundchanger
CONFIG
gcc -shared -fPIC -o "$T/native/libNativeImageProcessor.so" stubs/native/NativeImageProcessor.c
