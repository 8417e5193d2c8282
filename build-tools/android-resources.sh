#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and builds R and the resource table with aapt.
# Run by Maven in generate-sources: android-resources.sh <build directory> <framework-res.apk>
set -e
T=$1
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
res=''
pkgs=''
for a in "$T"/aars/all/*.aar; do
	n=$(basename "$a" .aar)
	d="$T/aar/$n"
	unzip -qo "$a" -d "$d"
	out="$T/test-classes"
	if [ -f "$T/aars/main/$n.aar" ]; then
		out="$T/classes"
		pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
		if [ -d "$d/res" ]; then
			find "$d/res" -name values.xml -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
			res="$res -S $d/res"
		fi
	fi
	for j in "$d/classes.jar" "$d"/libs/*.jar; do
		if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
	done
done
assets=''
if [ -d src/main/assets ]; then assets='-A src/main/assets'; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
	-I "$2" -J "$T/r" --custom-package com.wefiuilibs --extra-packages "${pkgs#:}" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.wefiuilibs\n' \
	"$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
