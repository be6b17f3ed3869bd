#!/usr/bin/env bash
# Build step run by Maven before compile (see pom.xml):
#  1. unzips each AAR that Maven copied to target/aars, and its classes.jar into target/classes;
#  2. runs Debian's aapt over the app's res/ and each AAR's res/, writing R.java for every package
#     that needs one and the resources file that Robolectric loads;
#  3. builds the native stand-in of the game library (stubs/native) with gcc;
#  4. makes the stand-in server's certificate and the trust store the client uses.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p src/main/assets $T/aar $T/classes $T/generated-sources/r $T/native $T/server

res_args=()
packages=com.priraro.ssp
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || true
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$packages"

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=piano.music.pop.tiles.game.beat.boom
PROPS

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o $T/native/libMyGame.so stubs/native/game_stub.c

if [ ! -f $T/server/truststore.jks ]; then
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=stand-in server" -ext "SAN=dns:localhost,ip:127.0.0.1,$(sed -n 's/^127.0.0.1[[:space:]]\+\(.*\)/\1/p' stubs/server/hosts | tr ' ' '\n' | sed '/^$/d;s/^/dns:/' | paste -sd,)" \
        -keystore $T/server/server.jks -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
    keytool -exportcert -alias server -keystore $T/server/server.jks -storepass changeit -file $T/server/server.cer >/dev/null
    keytool -importcert -alias server -file $T/server/server.cer -keystore $T/server/truststore.jks -storepass changeit -noprompt >/dev/null 2>&1
fi
