#!/usr/bin/env bash
# Part of the Maven build (generate-sources): puts the classes of the AARs that Maven copied to
# target/aar on the class path, then compiles the manifest and every resource with Debian's aapt,
# making R for the app and for each library package.
set -euo pipefail
t=target
# A stale Hilt sentinel in target/classes makes Hilt skip its component, so start clean.
rm -rf $t/classes $t/aar/x $t/generated-sources/r
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() packages=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  dir=$t/aar/x/$(basename "$aar" .aar)
  [ -d "$dir" ] && continue # a main AAR copied again for the tests
  out=$t/classes
  [[ $aar == */test/* ]] && out=$t/test-classes
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  [[ $aar == */test/* ]] && continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then
    # aapt v1 reads no <id/> tags, and its API 29 framework has no android:lStar.
    find "$dir/res" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
      -e 's# android:lStar="[^"]*"##g' -e '/<attr name="android:lStar"/d' {} +
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $t/generated-sources/r -F $t/spacemaf.ap_
