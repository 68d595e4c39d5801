#!/bin/sh
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt) and makes R.java
# and target/resources.ap_ with Debian's aapt. Run by Maven in generate-sources.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
S="" PKGS=""
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/aar-x/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  case "$aar" in $T/aar-test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $out
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  PKGS="${PKGS:+$PKGS:}$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
  -J $T/generated-sources/r -F $T/resources.ap_
