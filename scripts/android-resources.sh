#!/usr/bin/env bash
# Build step (generate-sources): unpacks the .aar files that Maven copied to target/aar, joins
# them to the build and runs aapt.
#  - each library's classes.jar (and libs/*.jar) is unpacked into target/classes, where javac,
#    kotlinc and the tests find it;
#  - one aapt run over the app's res and each library's res makes au.com.welvavan.kings0615.R
#    and the R of every library that ships resources, and the resource apk Robolectric loads;
#  - test_config.properties tells Robolectric where the manifest, resources and assets are.
# Usage: android-resources.sh FRAMEWORK_RES_APK   (run from the project's root by Maven)
set -euo pipefail
framework="$1"
target=target
aars="$target/aar"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" > /dev/null
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" > /dev/null
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 reads an id declared as <id name="x"/> only in its older form <item type="id" name="x"/>
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# the tests' libraries (Robolectric's androidx.test) join target/test-classes
for aar in "$target"/test-aar/*.aar; do
    [ -f "$aar" ] || continue
    unzip -p "$aar" classes.jar > "$target/test-aar/classes.jar"
    unzip -qo "$target/test-aar/classes.jar" -x 'META-INF/*' -d "$target/test-classes" > /dev/null
done

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
    --extra-packages "$extra" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=au.com.welvavan.kings0615
PROPS
