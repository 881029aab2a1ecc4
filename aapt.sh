#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the support library AARs, puts their classes into
# target/classes, and lets Debian's aapt make R (for the app and for each library package)
# and the resource package that Robolectric loads.
# Arguments: <folder of the copied .aar files> <target folder> <framework-res.apk>
set -euo pipefail
aars=$(cd "$1" && pwd) target=$(cd "$2" && pwd) framework=$3
base=$(cd "$(dirname "$0")" && pwd)
res=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir="$aars/${name%-*}"
  rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar")
  case "$name" in androidx.*) continue ;; esac  # Robolectric's own, for the tests
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qo "$dir/classes.jar")
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar"); done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
