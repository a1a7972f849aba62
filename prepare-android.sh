#!/bin/sh
# Unzips each AAR (classes and jars onto target/classes), then runs Debian's aapt to make R for the app
# and every AAR package plus the resource apk, and writes the test_config.properties Robolectric reads.
set -e
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""
PKGS=""
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-x/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$n" in support-compat-*) ;; *) [ -d "$d/res" ] && RES="$RES -S $d/res" ;; esac
  PKGS="$PKGS${PKGS:+:}$pkg"
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I $FW -J $T/generated-sources/r --extra-packages "$PKGS" $ASSETS -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.eldarix.audio
EOP
