#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the aars that dependency:copy-dependencies left in
# target/aars (classes into target/classes, androidx.test's into target/test-classes), then makes
# R.java and target/resources.ap_ with Debian's aapt and the update-check interface with its aidl.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/unpacked $t/classes $t/test-classes $t/generated-sources/r $t/generated-sources/aidl
res=(-S src/main/res -S stubs/res)
pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/unpacked/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    out=$t/classes
    case "$aar" in *androidx.test.*) out=$t/test-classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F $t/resources.ap_
find src/main/aidl -name '*.aidl' -exec aidl -Isrc/main/aidl -o$t/generated-sources/aidl {} \;
