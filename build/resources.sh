#!/usr/bin/env bash
# Build step, run by Maven at generate-sources after the AARs are copied into target/aars/:
# unpacks them, merges the assets (with jQuery 1.10.2 from the jquery webjar), makes R and resources.ap_ with
# Debian's aapt, writes the test_config.properties Robolectric loads them through, and makes the
# backend stand-in's certificate for the app's hosts.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
AARS=$T/aars

# Maven puts no AAR on a class path: each AAR's classes go into target/classes, its res/ to aapt
mkdir -p "$T/classes"
for a in "$AARS"/*.aar; do
    d=${a%.aar}
    [ -d "$d" ] && continue
    unzip -q -o "$a" AndroidManifest.xml 'res/*' classes.jar -d "$d"
    unzip -qq -o "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
done

rm -rf "$T/assets" && mkdir -p "$T/assets/static/js"
cp -r src/main/assets/. "$T/assets/"
unzip -p "$AARS/jquery.jar" '*/jquery.min.js' > "$T/assets/static/js/jquery-1.10.2.min.js"

res=(-S src/main/res)
for d in "$AARS"/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AARS"/*/AndroidManifest.xml | sort -u | paste -sd:)
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$T/assets" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.quavania.shmoop
PROPS

S=$T/stub
if [ ! -f "$S/truststore.p12" ]; then
    mkdir -p "$S"
    san=$(awk '!/^#/ && NF>1 {print "dns:" $2}' stubs/api/hosts | paste -sd,)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
        -ext "SAN=$san" -storetype PKCS12 -keystore "$S/keystore.p12" -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore "$S/keystore.p12" -storepass changeit -file "$S/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$S/stub.cer" -storetype PKCS12 \
        -keystore "$S/truststore.p12" -storepass changeit
fi
