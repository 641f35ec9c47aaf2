#!/usr/bin/env bash
# Unpacks each AAR given (its classes.jar into target/classes) and links the app's resources with
# theirs through aapt: R classes into target/generated-sources/r, the resource apk into target/app.ap_.
set -eu
out=target/aar
rm -rf "$out" && mkdir -p "$out" target/classes target/generated-sources/r
res=(-S src/main/res)
packages=()
n=0
for aar in "$@"; do
  n=$((n + 1))
  dir="$out/$n"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/app.ap_ --extra-packages "$extra"
