#!/usr/bin/env bash
# Run by Maven in target/aar, where the AARs were copied: unpacks each one, puts its classes
# beside the app's (Robolectric's own AARs beside the tests'), and has Debian's aapt build R and
# the resource package from the app's res and the AARs' res.
set -e
res=
pkgs=
for f in *.aar; do
    d=${f%.aar}
    rm -rf "$d"
    unzip -qo "$f" -d "$d"
    case $d in
        monitor|espresso-idling-resource) out=../test-classes ;;
        *) out=../classes ;;
    esac
    unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
mkdir -p ../generated-sources/r
aapt package -f -m --auto-add-overlay -M "$1/src/main/AndroidManifest.xml" -S "$1/src/main/res" $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J ../generated-sources/r -F ../paheli.ap_
