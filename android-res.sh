#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes in target/classes, and compiles the app's and the libraries' resources with
# Debian's aapt into target/resources.ap_ and the R classes in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes aar-x generated-sources/r test-classes/com/android/tools lstar/res/values
res=()
pkgs=()
for aar in aar/*.aar; do
    dir=aar-x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d classes -x 'META-INF/*'; fi
        done
        # aapt 1 does not know the aapt2 shorthand <id name="x"/>.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item name="\1" type="id"/>#g' {} +
        fi
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

# androidx.core uses android:lStar (API 31), which Debian's framework-res (API 29) lacks: a tiny
# package named "android" declares it with its real id.
if [ ! -f lstar/lstar.apk ]; then
    echo '<manifest package="android"/>' > lstar/AndroidManifest.xml
    echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
        > lstar/res/values/public.xml
    aapt package -f -x -M lstar/AndroidManifest.xml -S lstar/res -F lstar/lstar.apk
fi

if ! aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -I lstar/lstar.apk \
    -J generated-sources/r -F resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")" > aapt.log 2>&1; then
    cat aapt.log
    exit 1
fi
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
