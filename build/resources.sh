#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes on the class path (target/classes), links the app's and the
# AARs' resources with Debian's aapt into R.java and target/resources.ap_, tells Robolectric where
# they are, and makes the stand-in server's certificate, trust store and hosts file.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/stub src/main/assets

RES_ARGS=()
PACKAGES=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$EXTRA" \
    -F $T/resources.ap_

ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=ali.rezaee.teacherz
EOF

# The stand-in server (stubs/) answers for every host the code names.
HOSTS=$(grep -rhoE 'https://[a-z0-9.-]+\.(example|com)' src/main/java $(ls -d stubs 2>/dev/null) | sed 's#https://##' | sort -u)
: > $T/stub/hosts
for h in $HOSTS; do echo "127.0.0.1 $h" >> $T/stub/hosts; done
echo "127.0.0.1 localhost" >> $T/stub/hosts
if [ ! -f $T/stub/server.p12 ]; then
    SAN=$(for h in $HOSTS localhost; do printf 'dns:%s,' "$h"; done)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext "SAN=${SAN%,}" -keystore $T/stub/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
    keytool -exportcert -alias stub -keystore $T/stub/server.p12 -storepass changeit -file $T/stub/server.cer >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file $T/stub/server.cer -keystore $T/stub/truststore.p12 \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
