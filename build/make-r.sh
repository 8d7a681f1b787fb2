#!/bin/sh
# Developer tool: remakes R.java (app and AAR packages) and target/resources.ap_ with the same aapt
# call as the pom, after a first `mvn -B generate-sources`. Writes to a temporary folder, then swaps it in.
set -e
cd "$(dirname "$0")/.."
tmp=$(mktemp -d target/r.XXXXXX)
aapt package -f -m --auto-add-overlay --no-crunch -J "$tmp" -F target/resources.ap_ \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -A src/main/assets $(cat target/aar-res-args.txt) --extra-packages "$(cat target/aar-packages.txt)"
rm -rf target/generated-sources/r.old
mv target/generated-sources/r target/generated-sources/r.old
mv "$tmp" target/generated-sources/r
rm -rf target/generated-sources/r.old
