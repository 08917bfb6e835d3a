#!/bin/sh
# Unpacks the support library AARs onto the class paths, runs aapt (R.java and the resource apk)
# and writes the test_config.properties that Robolectric reads.
# usage: android-prep.sh TARGET_DIR MANIFEST RES_DIR FRAMEWORK_RES_APK APP_PACKAGE JAR_TOOL
set -eu
T=$1 MANIFEST=$2 RES=$3 FW=$4 PKG=$5 JAR=$6
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

SARGS="" EXTRA=""
for scope in main test; do
  case $scope in main) OUT=$T/classes ;; test) OUT=$T/test-classes ;; esac
  mkdir -p "$OUT"
  for aar in "$T"/aar-files/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && "$JAR" xf "$aar")
    for cj in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$cj" ]; then (cd "$OUT" && "$JAR" xf "$cj"); fi
    done
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      SARGS="$SARGS -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      EXTRA="${EXTRA:+$EXTRA:}$p"
    fi
  done
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

GEN=$T/generated-sources/r
mkdir -p "$GEN"
# shellcheck disable=SC2086
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$RES" $SARGS \
  -I "$FW" \
  ${EXTRA:+--extra-packages $EXTRA} \
  -J "$GEN" -F "$T/resources.ap_"

CFG=$T/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOP
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOP
