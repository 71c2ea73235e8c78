#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (and target/test-aars): their classes go to
# target/classes (target/test-aar-classes, which surefire adds), their resources to aapt, which writes the R classes and
# target/resources.ap_ for Robolectric. Then builds native-lib with gcc.
# Argument: the framework-res.apk to link against.
set -euo pipefail
framework=$1
out=target
packages=()
res=()
for aar in "$out"/aars/*.aar "$out"/test-aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  case "$aar" in
    "$out"/test-aars/*) classes="$out/test-aar-classes" ;;
    *)
      classes="$out/classes"
      if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
      # An AAR's classes use the R of its own package where it lists symbols in R.txt
      if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      fi ;;
  esac
  mkdir -p "$classes"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes"; fi
done

mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

mkdir -p "$out/native"
gcc -shared -fPIC -o "$out/native/libnative-lib.so" src/main/cpp/native-lib.c
