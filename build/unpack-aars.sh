#!/bin/sh
# Unpacks every AAR that maven-dependency-plugin copied into target/aar: its classes go onto the
# class path (target/classes), its res/ into aapt's input. Then aapt makes R and the resource table.
set -e
AAR=target/aar
OUT=target/aar-unpacked
GEN=target/generated-sources/r
mkdir -p "$OUT" "$GEN" target/classes
RES=""
PKGS=""
for f in "$AAR"/*.aar; do
    [ -f "$f" ] || continue
    d="$OUT/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
        rm -rf "$d"
        mkdir -p "$d"
        unzip -qo "$f" -d "$d"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d target/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES="$RES -S $d/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        PKGS="${PKGS:+$PKGS:}$p"
    fi
done
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res $RES \
    --extra-packages "$PKGS" -I /usr/share/android-framework-res/framework-res.apk -F target/smartbed.ap_
