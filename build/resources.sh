#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aars
# (classes into target/classes) and target/test-aars (test-only classes into target/test-classes),
# builds R and target/resources.ap_ with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

unpack_classes() { # aar folder, destination
    unzip -qq -o "$1/classes.jar" -d "$2"
    for jar in "$1"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qq -o "$jar" -d "$2"
    done
    return 0
}

res_dirs=() packages=()
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    unpack_classes "$dir" $T/classes
    if [ -d "$dir/res" ]; then
        # aapt1 reads neither <id name="x"/>, a format on an android: attribute in a styleable,
        # nor "@id/x" before x is declared.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        case $dir in
            */material-*) res_dirs=(-S "$dir/res" "${res_dirs[@]}") ;;
            *) res_dirs+=(-S "$dir/res") ;;
        esac
    fi
    package=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview.R is one of the app's own sources (src/main/java).
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
        packages+=("$package")
    fi
done

for aar in $T/test-aars/*.aar; do
    if [ ! -e "$T/aars/$(basename "$aar")" ]; then
        dir=$T/aar/test-$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        unpack_classes "$dir" $T/test-classes
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_dirs[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.taltavex.pixelmonmods
EOF
