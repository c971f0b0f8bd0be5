#!/usr/bin/env bash
# Run by Maven: unpacks the AARs of target/aar, then makes R and target/app.apk with aapt.
set -e
cd target
rm -rf aars r
mkdir -p aars r classes
res=() packages=()
for aar in aar/*.aar; do
  dir=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
  fi
done
# Debian's aapt reads neither <id name=…/> nor the attribute android:lStar.
sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/' \
  -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/' aars/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.caltevan.theme \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F app.apk
javac -nowarn -d classes $(find r -name R.java)
