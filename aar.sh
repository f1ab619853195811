#!/bin/bash
# Maven puts no AAR on a class path: this unpacks the AARs copied to target/aar, puts their classes
# into target/classes, and links the app's resources with theirs by aapt into R.java and a
# resource apk, which Robolectric finds through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/target"
res="-S ../src/main/res" packages=""
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
mkdir -p generated-sources/r classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
  -J generated-sources/r -F res.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.welberen.test\n' \
  "$(realpath ../src/main/AndroidManifest.xml)" "$PWD/res.apk" > classes/com/android/tools/test_config.properties
