#!/usr/bin/env bash
# Runs Debian's aapt over the app's manifest, res/ and assets and the res/ of every AAR that
# build-tools/prepare.py listed in target/aars.txt. Writes R.java for the app and each library
# package (target/generated-sources/r), the resource apk, and the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources
rm -rf "$GEN/r" "$T/aar-res" && mkdir -p "$GEN/r" "$T/aar-res" "$T/test-config/com/android/tools"
args=(); pkgs=()
i=0
while read -r aar; do
    [ -n "$aar" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        i=$((i + 1)); dst=$T/aar-res/$i
        cp -r "$aar/res" "$dst"
        # aapt 10 knows no qualifiers of API 30 and later
        find "$dst" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
        find "$dst" -name '*.xml' -path '*/values*' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e '/<attr name="android:lStar"\s*\/>/d' {} +
        args+=(-S "$dst")
    fi
done < "$T/aars.txt"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.zenbeno.melritia' | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
appres=()
[ -d src/main/res ] && appres=(-S src/main/res)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${appres[@]}" "${args[@]}" "${assets[@]}" --extra-packages "$extra" \
    -J "$GEN/r" -F "$T/resources.ap_"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zenbeno.melritia
PROPS
