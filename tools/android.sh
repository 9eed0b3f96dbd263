#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here (no Android SDK; Debian's aapt):
#   main: unpack the AARs into target/classes, compile all resources with aapt into target/resources.ap_,
#         write R for the app, the SDK part and every library package, build libopencv_world.so.
#   test: unpack test-only AARs, write Robolectric's test config, make the stand-in's TLS key and trust store.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.dorrobex.scannervivo

unpack() { # $1 = list file of AAR paths, $2 = class folder
  local aar name dir
  for aar in $(tr ':' ' ' < "$1"); do
    name=$(basename "$aar" .aar); dir=$T/aar/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir/.done"
    fi
    mkdir -p "$2"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; done
    echo "$dir"
  done
}

main() {
  mkdir -p $T/classes $T/generated-sources/r $T/r
  local dirs res_args=() d
  dirs=$(unpack $T/aars.txt $T/classes)
  rm -rf $T/aar-res; mkdir -p $T/aar-res
  for d in $dirs; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$T/aar-res/$(basename "$d")"
      res_args+=(-S "$T/aar-res/$(basename "$d")")
    fi
  done
  python3 tools/android_res.py fix $T/aar-res
  local assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res_args[@]}" "${assets[@]}" -J $T/generated-sources/r --output-text-symbols $T/r -F $T/resources.ap_
  # R of the SDK part (its own package, same resources) and of every library package, in one id space.
  python3 tools/android_res.py rjava $T/r/R.txt $T/r/R.txt com.tencent.ocr.sdk $T/generated-sources/r
  for d in $dirs; do
    [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] || continue
    pkg=$(python3 tools/android_res.py package "$d/AndroidManifest.xml")
    [ "$pkg" = "$APP_PKG" ] && continue
    python3 tools/android_res.py rjava $T/r/R.txt "$d/R.txt" "$pkg" $T/generated-sources/r
  done
  # The native library that System.loadLibrary("opencv_world") loads.
  local jh; jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p $T/native
  gcc -shared -fPIC -I"$jh/include" -I"$jh/include/linux" stubs/native/opencv_world.c -o $T/native/libopencv_world.so
}

test_setup() {
  unpack $T/aars-test.txt $T/test-classes > /dev/null
  mkdir -p $T/test-classes/com/android/tools $T/standin $T/screens
  cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
  if [ ! -f $T/standin/truststore.p12 ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
      -keystore $T/standin/standin.p12 -storepass changeit -keypass changeit -dname CN=standin \
      -ext SAN=dns:aip.baidubce.com,dns:ocr.tencentcloudapi.com,dns:localhost,ip:127.0.0.1 2>/dev/null
    keytool -exportcert -alias standin -keystore $T/standin/standin.p12 -storepass changeit -file $T/standin/standin.crt 2>/dev/null
    keytool -importcert -noprompt -alias standin -file $T/standin/standin.crt -storetype PKCS12 \
      -keystore $T/standin/truststore.p12 -storepass changeit 2>/dev/null
  fi
}

case "${1:-}" in
  main) main ;;
  test) test_setup ;;
  *) echo "usage: $0 main|test" >&2; exit 2 ;;
esac
