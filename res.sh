#!/bin/bash
# Makes R and one resource apk for each of the three apps with Debian's aapt, from src/main/res,
# src/main/assets and the res/ of each support-library AAR; unpacks the AARs' classes into the
# class output, since Maven puts no AAR on a class path. pom.xml runs it at generate-sources.
# src/main/res-<package>/, where it exists, overrides src/main/res for that app alone.
set -e
cd "$(dirname "$0")"
out=$1
apps="pelraro.file.note_pad pelraro.file.notepad pelraro.files.notepad"
res=(-S src/main/res)
extra=$(echo $apps | tr ' ' ':')
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/apps"
for aar in "$out"/aars/*.aar; do
	dir=${aar%.aar}
	[ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
	[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' >/dev/null 2>&1
	if [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
		res+=(-S "$dir/res")
		extra=$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
	fi
done
for app in $apps; do
	mkdir -p "$out/apps/$app"
	cp "src/main/manifests/$app/AndroidManifest.xml" "$out/apps/$app/"
	r=()
	[ ! -d "src/main/res-$app" ] || r=(-S "src/main/res-$app")
	[ "$app" != pelraro.file.note_pad ] || r+=(-m -J "$out/generated-sources/r" --extra-packages "$extra")
	aapt package -f --auto-add-overlay "${r[@]}" -M "src/main/manifests/$app/AndroidManifest.xml" "${res[@]}" \
		-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$out/apps/$app.ap_"
done
