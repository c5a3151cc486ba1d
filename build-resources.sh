#!/usr/bin/env bash
# Called by the pom (generate-sources): unpacks the aars, makes R and target/resources.ap_ with aapt,
# and makes the replacement server's certificate (stubs/hosts names every host it answers).
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-target}
mkdir -p $T/aars $T/classes $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'; done
  fi
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
if [ ! -f $T/stub-server.p12 ]; then
  san=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
    -ext "SAN=$san" -keystore $T/stub-server.p12 -storetype PKCS12 -storepass stubpass -keypass stubpass >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore $T/stub-server.p12 -storepass stubpass -file $T/stub-server.cer >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file $T/stub-server.cer -keystore $T/stub-trust.p12 \
    -storetype PKCS12 -storepass stubpass >/dev/null 2>&1
fi
