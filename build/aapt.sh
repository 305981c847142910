#!/bin/bash
# Unpacks the AARs' classes and links all resources with aapt: R.java and the resource APK for Robolectric.
set -e
t=target; rm -rf $t/aar-classes $t/generated-sources/r; mkdir -p $t/aar-classes $t/generated-sources/r/aapt $t/test-classes/com/android/tools
res=(-S src/main/res); pk=(com.qualator.lib.weex)
# the tests' own assets (Weex presets) go into the resource APK Robolectric reads
[ -d src/test/assets ] && res+=(-A src/test/assets)
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $t/aar-classes 
  # aapt 1 reads <item type="id"> where newer AARs write <id>
  [ -d $d/res/values ] && sed -i 's/<id name=/<item type="id" name=/' $d/res/values/*.xml
  [ -d $d/res ] && res+=(-S $d/res) && pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
# R.java goes one level below the source root (r/aapt/...), so that the pom's exclude of the first
# commit's copy, com/fenvolin/payment/R.java, does not match it.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  --extra-packages $(IFS=:; echo "${pk[*]}") -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r/aapt -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenvolin.payment
P
