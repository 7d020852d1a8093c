#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote target/aars.txt
# (the AAR files, in pom order). It:
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes (on compile + test class path);
#  2. patches AAR values for aapt v1; declares every @id/x used (aapt v1 rejects forward @id references);
#  3. runs aapt (v1) on src/main/res + each AAR's res/ -> R.java for the app + every library package,
#     compiled into target/classes, and the resource APK target/res.apk (with src/main/assets if any);
#     The project's code also reads R as res.R and com.welmerix.sticker.R: aapt makes those too.
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources from res.apk).
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf $T/aar $T/r-gen $T/res-extra
mkdir -p $T/aar $T/r-gen $T/classes $T/res-extra/values $T/test-classes/com/android/tools

x() { # extract zip $1 into dir $2 (unzip if installed, else the JDK's jar)
  local f; f=$(realpath "$1")
  if command -v unzip >/dev/null; then unzip -qo "$f" -d "$2"; else mkdir -p "$2"; (cd "$2" && jar xf "$f"); fi; }

S=(-S src/main/res)
PKGS=()
IFS=: read -ra AARS < $T/aars.txt || true   # (no trailing newline)
for f in "${AARS[@]}"; do
  d=$T/aar/$(basename "$f" .aar)
  x "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && x "$j" $T/classes
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1: no <id name=".."/> tag; no format= on re-declared android: attrs (constraintlayout)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    S+=(-S "$d/res")
  fi
  # every library whose code may use an R class (own res or non-empty R.txt) gets one
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

{ echo '<resources>'
  grep -rhoE '"@id/[A-Za-z0-9_.]+"' src/main/res $T/aar/*/res 2>/dev/null | sort -u \
    | sed 's|"@id/\(.*\)"|  <item type="id" name="\1"/>|'
  echo '</resources>'; } > $T/res-extra/values/fwd_ids.xml
S+=(-S $T/res-extra)

A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${S[@]}" "${A[@]}" \
  -J $T/r-gen -F $T/res.apk --extra-packages "$(IFS=:; echo "${PKGS[*]}"):res:com.welmerix.sticker"
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r-gen -name R.java)

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
echo "build-res.sh: ${#AARS[@]} AARs, ${#PKGS[@]} R packages, $(du -h $T/res.apk | cut -f1) res.apk"
