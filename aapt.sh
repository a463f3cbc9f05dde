#!/usr/bin/env bash
# Run by Maven (pom.xml): unpacks the AARs in target/aars, puts their classes on the class path and
# links all resources with aapt into R and target/resources.ap_, which Robolectric loads.
set -e
cd target
rm -rf aar ids generated-sources/r
mkdir -p aar ids/values generated-sources/r classes test-classes
res=() pkgs=()
for f in $(find aars -name '*.aar'); do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  out=classes; [[ $f == aars/androidx/test/* ]] && out=test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [[ $out == test-classes || ! -d $d/res ]] && continue
  # aapt v1 can't read these forms that newer build tools write
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# Layouts may use @id/x before the @+id/x that declares it: declare every id first
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' ../src/main/res aar/*/res | sort -u | sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -S ids \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
