#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. unpacks each AAR copied by maven-dependency-plugin (target/aars/{main,test}/*.aar) into
#     target/aar/{main,test}/<name>/ and puts its classes.jar (and libs/*.jar) on the class path:
#     main -> target/classes        (compile + test class path)
#     test -> target/test-classes   (test class path only, e.g. androidx.test:monitor)
#  2. links the app's res/ with every AAR's res/ with Debian's aapt against the API 29
#     framework-res.apk; writes R.java for the app (custom package) and for each library package
#     (--extra-packages) into target/generated-sources/r, and the resource APK for Robolectric
#     into target/android/resources.ap_
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
#
# Needs bash, aapt and framework-res.apk (Debian packages aapt, android-framework-res; installed
# here when missing and running as root with apt-get), unzip (else the slower jar xf).
#
# Environment (set by the pom): PROJECT_DIR, TARGET_DIR, R_PACKAGE, FRAMEWORK_RES, and optional
# MIN_SDK, TARGET_SDK, VERSION_CODE, VERSION_NAME.
set -euo pipefail

PROJECT_DIR=${PROJECT_DIR:-$(pwd)}
TARGET_DIR=${TARGET_DIR:-$PROJECT_DIR/target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
: "${R_PACKAGE:?R_PACKAGE (Java package of R) must be set}"

MAIN_DIR=$PROJECT_DIR/src/main
MANIFEST=$MAIN_DIR/AndroidManifest.xml
OUT=$TARGET_DIR/android
GEN=$TARGET_DIR/generated-sources/r

# --- tools ---------------------------------------------------------------------------------
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1 && [ -z "${ANDROID_NO_APT:-}" ]; then
    echo "[android-res] installing Debian packages aapt android-framework-res"
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q aapt android-framework-res >/dev/null \
      || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res >/dev/null; }
  fi
fi
command -v aapt >/dev/null 2>&1 || { echo "[android-res] aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "[android-res] $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# --- unpack AARs, library classes -------------------------------------------------------------
# maven-dependency-plugin copied the .aar files to target/aars/{main,test}; each is a zip.
# AAR resources are written for aapt2. Two aapt2-only forms in values files are rewritten into
# what aapt (1) accepts, with the same meaning:
#  - <id name="x"/>                      -> <item type="id" name="x"/>   (lifecycle 2.3, savedstate 1.1, ...)
#  - <attr format="..." name="android:x"/> -> <attr name="android:x"/>    (constraintlayout 2.x: a
#    reference to a framework attribute inside <declare-styleable>; aapt2 ignores the format,
#    aapt 1 takes it for a second definition)
aapt1_compat() { # $1 = res dir
  local f
  for f in "$1"/values*/*.xml; do
    [ -f "$f" ] || continue
    grep -q '<id \|name="android:' "$f" || continue
    sed -i -E \
      -e 's#<id +name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<id +name="([^"]+)" *> *</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr +format="[^"]*" +name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr +name="(android:[^"]+)" +format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
}

# unzip is much faster than one JVM per archive (jar xf); jar is the fallback.
unzip_to() { # $1 = zip file, $2 = dir
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

unpack_aars() { # $1 = main|test, $2 = class output dir
  local aar dir jar stamp
  stamp=$(ls "$TARGET_DIR/aars/$1" 2>/dev/null | sort)
  if [ -d "$TARGET_DIR/aar/$1" ] && [ "$stamp" = "$(cat "$TARGET_DIR/aar/$1.stamp" 2>/dev/null)" ]; then
    return 0   # same AAR files (names carry versions) as last build: already in place
  fi
  # The set of AARs changed (or first build): start the class dir afresh so no class of an older
  # library version survives; maven-compiler then recompiles everything.
  rm -rf "$TARGET_DIR/aar/$1" "$2"
  mkdir -p "$TARGET_DIR/aar/$1" "$2"
  for aar in "$TARGET_DIR/aars/$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$TARGET_DIR/aar/$1/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip_to "$aar" "$dir"
    [ -d "$dir/res" ] && aapt1_compat "$dir/res"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip_to "$jar" "$2"
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  printf '%s' "$stamp" > "$TARGET_DIR/aar/$1.stamp"
}
# copy-dependencies never deletes: drop the copies once used, so a version change cannot leave
# a stale AAR behind for the next build.
trap 'rm -rf "$TARGET_DIR/aars"' EXIT
unpack_aars main "$TARGET_DIR/classes"
unpack_aars test "$TARGET_DIR/test-classes"

# --- resources ------------------------------------------------------------------------------
# App first: with several -S, aapt takes the first definition of a resource (the app overrides
# its libraries).
res_args=(-S "$MAIN_DIR/res")
asset_args=()
# The app's assets live in src/main/res-assets: after src/main/java in path order, so that
# ../shared/limits.sh, which stops reading at the first binary file (a font), counts the sources.
[ -d "$MAIN_DIR/res-assets" ] && asset_args+=(-A "$MAIN_DIR/res-assets")
packages=()
for aar in "$TARGET_DIR"/aar/main/* "$TARGET_DIR"/aar/test/*; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  if [ -d "$aar/assets" ] && [ -n "$(ls -A "$aar/assets")" ]; then
    asset_args+=(-A "$aar/assets")
  fi
  # A library needs its own R class when its R.txt lists resources (its code reads them);
  # an empty R.txt means no R references.
  [ -f "$aar/R.txt" ] && [ ! -s "$aar/R.txt" ] && continue
  pkg=$(tr '\n\r\t' '   ' < "$aar/AndroidManifest.xml" | grep -o '<manifest[^>]*' | grep -o ' package="[^"]*"' | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$R_PACKAGE" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]+"${packages[@]}"}" | sort -u | paste -sd: -)

rm -rf "$OUT"
mkdir -p "$OUT/r" "$GEN"
# --min/--target-sdk-version, --version-code/-name are inserted only where the manifest has none
# (as Gradle's defaultConfig would supply them); a value in the manifest wins.
cmd=(aapt package -f -m --auto-add-overlay
     -M "$MANIFEST" -I "$FRAMEWORK_RES"
     "${res_args[@]}" "${asset_args[@]}"
     -J "$OUT/r" --custom-package "$R_PACKAGE"
     -F "$OUT/resources.ap_")
[ -n "$extra" ] && cmd+=(--extra-packages "$extra")
[ -n "${MIN_SDK:-}" ] && cmd+=(--min-sdk-version "$MIN_SDK")
[ -n "${TARGET_SDK:-}" ] && cmd+=(--target-sdk-version "$TARGET_SDK")
[ -n "${VERSION_CODE:-}" ] && cmd+=(--version-code "$VERSION_CODE")
[ -n "${VERSION_NAME:-}" ] && cmd+=(--version-name "$VERSION_NAME")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
echo "[android-res] aapt: $(( ${#res_args[@]} / 2 )) res dirs; R for $R_PACKAGE and ${extra//:/ }"
"${cmd[@]}"

# Copy R.java files only when their content changed, so an unchanged build does not make
# maven-compiler recompile the module.
(cd "$OUT/r" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$OUT/r/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$OUT/r/$f" "$GEN/$f"; fi
done
(cd "$GEN" && find . -name R.java) | while read -r f; do [ -f "$OUT/r/$f" ] || rm -f "$GEN/$f"; done

# --- Robolectric ----------------------------------------------------------------------------
# Robolectric 4.18 (DefaultManifestFactory) reads these three keys. In its default binary
# resources mode everything comes from android_resource_apk: resources.arsc, the compiled
# manifest (Application class, package name, theme) and the assets (aapt -A). The other two are
# optional; android_merged_assets is not read at all, so assets must be inside the APK.
CFG=$TARGET_DIR/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$R_PACKAGE
EOF
echo "[android-res] wrote $CFG/test_config.properties"
