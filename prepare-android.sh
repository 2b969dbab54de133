#!/usr/bin/env bash
# Run by the pom. "main": explodes the AndroidX AARs, puts their classes into target/classes and
# compiles the app's and the libraries' resources with Debian's aapt into R and target/splittr.ap_.
# "test": puts the test-only AARs' classes into target/test-classes and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target="$PWD/target"

explode() { # folder of AARs, folder to explode them in, class folder
    for aar in "$1"/*.aar; do
        dir="$2/$(basename "$aar" .aar)"
        rm -rf "$dir"
        mkdir -p "$dir" "$3"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$3" -x 'META-INF/*'; fi
        done
    done
}

if [ "$1" = test ]; then
    explode "$target/test-aars" "$target/test-aar" "$target/test-classes"
    mkdir -p "$target/test-classes/com/android/tools"
    cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/splittr.ap_
android_custom_package=com.mob.maxbro.splittr
EOF
    exit 0
fi

explode "$target/aars" "$target/aar" "$target/classes"

# aapt v1 rejects a few things the libraries' resources write; rewrite them in the exploded copies.
resources=()
packages=()
for dir in $(ls -d "$target"/aar/*/ | sort); do
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] || continue
    resources+=(-S "$dir/res")
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
if ! out=$(aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
        "${resources[@]}" -I /usr/share/android-framework-res/framework-res.apk \
        -J "$target/generated-sources/r" -F "$target/splittr.ap_" --extra-packages "$extra" 2>&1); then
    echo "$out" >&2
    exit 1
fi
