#!/bin/sh
# Android build step that Maven has no plugin for, run by pom.xml in generate-sources.
# Unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes on
# the class path (test libraries' into target/test-classes) and makes R with Debian's aapt for
# the app and for each library that has resources.
set -e
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=""
# R of the app's own library packages, which name it as theirs
pkgs="com.base.common:com.brinelin.imageeditlibrary:com.image.singleselector"
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
    case "$d" in
        */androidx.test.*) out=$t/test-classes ;;
        *) out=$t/classes ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
    if [ -s "$d/R.txt" ]; then
        [ -d "$d/res" ] && res="$res -S $d/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs:$pkg"
    fi
done
[ -d src/main/assets ] && res="$res -A src/main/assets"
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
    --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages $pkgs -F $t/resources.ap_
