#!/usr/bin/env bash
# Build step (generate-sources): copies src/main/java less build-excluded.txt into target/build-src,
# unpacks the AARs' classes onto the class path, and runs Debian's aapt over the app's and the
# AARs' resources: R.java for every package, target/res-out/resources.ap_ for Robolectric.
set -euo pipefail
base="$1"; pkg="$2"; t="$base/target"
cd "$base"

# 1. sources less the excluded list (one path under src/main/java per line; # starts a comment)
rm -rf "$t/build-src"; mkdir -p "$t/build-src"
cp -r src/main/java/. "$t/build-src/"
if [ -f build-excluded.txt ]; then
  grep -v '^\s*\(#\|$\)' build-excluded.txt | while read -r f; do rm -f "$t/build-src/$f"; done
fi

# 2. AARs: classes (and libs/*.jar) into the class path, res kept for aapt
# (target/aar keeps unpacked AARs between builds; only those of this build's aar-files are used)
aardirs=()
unpack() { # dir-of-aars classes-out
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$t/aar/$(basename "$a" .aar)"; aardirs+=("$d")
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -qo "$a" -d "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$2"
    done
    rm -rf "$2/META-INF/MANIFEST.MF" "$2/module-info.class" "$2/META-INF/versions"
  done
  return 0
}
mkdir -p "$t/classes" "$t/test-classes"
unpack "$t/aar-files" "$t/classes"
unpack "$t/aar-test-files" "$t/test-classes"

# 3. copies of the resources with aapt2-isms rewritten for aapt v1
fixres() { # src-res dst-res
  rm -rf "$2"; mkdir -p "$2"; cp -r "$1"/. "$2"/
  for n in "$2"/navigation*; do
    [ -d "$n" ] || continue
    x="$2/xml${n##*/navigation}"; mkdir -p "$x"; mv "$n"/* "$x"/; rmdir "$n"
  done
  find "$2" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g' \
    -e 's#"@id/#"@+id/#g' \
    -e 's#@navigation/#@xml/#g'
}
resdirs=(); extra=()
if [ -d src/main/res ]; then fixres src/main/res "$t/res-app"; resdirs+=(-S "$t/res-app"); fi
for d in "${aardirs[@]}"; do
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && extra+=("$p")
    # The pre-AndroidX support library (android.support.*, pulled by old AARs such as ucrop 2.2.0) declares
    # the same attrs as androidx.appcompat/core with other formats ("already defined with incompatible
    # format"). Its res are not linked; its package still gets an R, filled from the AndroidX resources
    # of the same names.
    case "$p" in android.support.*) continue ;; esac
    [ -d "$d/res-fixed" ] || fixres "$d/res" "$d/res-fixed"
    resdirs+=(-S "$d/res-fixed")
  fi
done
rm -rf "$t/generated-sources/r" "$t/res-out/assets"; mkdir -p "$t/generated-sources/r" "$t/res-out/assets"
# assets: the AARs' first, the app's over them
for d in "${aardirs[@]}"; do [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/res-out/assets/"; done
[ -d src/main/assets ] && cp -r src/main/assets/. "$t/res-out/assets/"
assets=(-A "$t/res-out/assets")
extras=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${resdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --custom-package "$pkg" ${extras:+--extra-packages "$extras"} \
  -F "$t/res-out/resources.ap_"
cp src/main/AndroidManifest.xml "$t/res-out/AndroidManifest.xml"

# 4. point Robolectric at the linked resources
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$t/res-out/AndroidManifest.xml
android_resource_apk=$t/res-out/resources.ap_
android_merged_assets=$t/res-out/assets
android_custom_package=$pkg
PROPS
