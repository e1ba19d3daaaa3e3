#!/bin/bash
# Build step (generate-sources): unpacks the AAR and apklib libraries, makes R with aapt
# and tells Robolectric where the resources and the manifest are.
set -e
cd "$(dirname "$0")/.."
T=target; LIBS=$T/android/libs
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/apklib $T/android/unpacked
RES=(); PKGS=()
for f in "$LIBS"/*; do
  name=$(basename "$f"); dir=$T/android/unpacked/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
  case "$name" in
    *.apklib) cp -r "$dir"/src/. $T/generated-sources/apklib/ ;;
    androidx.test*) unzip -q -o "$dir/classes.jar" -d $T/test-classes ;;
    *) [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes ;;
  esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $name != androidx.test* ]]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay ${EXTRA:+--extra-packages $EXTRA} \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/android/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solvelin.fxbk
P
