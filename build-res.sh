#!/bin/bash
# Run in app/: aapt makes R.java for the app and each library package, and the resource apk Robolectric loads.
set -e
L=../android-libs/target/aar-x; S=(-S ../src/main/res); P=()
for d in $L/*; do
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && S+=(-S $d/res)
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${S[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dravivex.cherry\n' \
  "$PWD/target/resources.ap_" "$(cd ..; pwd)/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
