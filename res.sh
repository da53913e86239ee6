#!/bin/sh
# Run by mvn: unpacks the AARs' classes and links all resources and assets with aapt.
set -e
cd target
cap=../node_modules/@capacitor/android/capacitor/src/main
res="-S ../src/main/res -S $cap/res"
pkgs=com.getcapacitor.android
rm -rf r && mkdir -p classes r
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] || continue
  # aapt 1 takes no <id name=".."/> and knows no android:lStar.
  [ ! -f $d/res/values/values.xml ] || sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
    -e '/android:lStar/d' $d/res/values/values.xml
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml $res \
  -A ../src/main/assets -A $cap/assets -I /usr/share/android-framework-res/framework-res.apk \
  -F resources.ap_ -m -J r --custom-package com.getcapacitor.android --extra-packages $pkgs
