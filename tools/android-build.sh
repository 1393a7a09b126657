#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar, puts their classes on the build's
# class paths, and links the app's resources with theirs through aapt: R for every package, and the
# resource package (.ap_) plus test_config.properties that Robolectric reads.
set -e
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
T="$PWD/target"
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

RES_ARGS=()
PACKAGES=()
for scope in main test; do
    [ "$scope" = main ] && CLASSES="$T/classes" || CLASSES="$T/aar-test-classes"
    for aar in "$T"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir="$T/aar-unpacked/$scope/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            # an umbrella AAR's classes.jar holds nothing but META-INF
            unzip -qo "$jar" -d "$CLASSES" -x 'META-INF/*' || [ $? -eq 11 ]
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
            PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
    -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    --extra-packages "$EXTRA" \
    -J "$T/generated-sources/r" -F "$T/game.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/game.ap_
PROPS
