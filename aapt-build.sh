#!/usr/bin/env bash
# Builds the app resources for Maven (the Android Gradle plugin is not used here).
# Called by exec-maven-plugin in generate-sources:
#   aapt-build.sh POM AAR_FILES_DIR SRC_MAIN TARGET APP_PACKAGE
# 1. unzips each AAR (copied by dependency:copy-dependencies) into TARGET/aar/<name>/
# 2. extracts every AAR's classes.jar and libs/*.jar into TARGET/classes (compile + test class path)
# 3. runs Debian's aapt (API 29 framework-res) over the app res + every AAR res:
#    app R.java (final ids), R.txt, and the resources apk TARGET/resources.ap_
# 4. writes an R.java for each library package from that library's R.txt, with the app's final ids
#    (what the Android Gradle plugin does), so e.g. androidx.appcompat.R.styleable.* exists
# 5. writes TARGET/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
POM=$1 AAR_FILES=$2 SRC_MAIN=$3 TARGET=$4 APP_PKG=$5
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

AAR_DIR=$TARGET/aar; GEN=$TARGET/generated-sources/r; CLASSES=$TARGET/classes
mkdir -p "$AAR_DIR" "$GEN" "$CLASSES" "$TARGET/test-classes/com/android/tools"

# AARs in the pom's declaration order (dependents first => overlay priority for aapt -S)
mapfile -t ORDER < <(tr -d '\n' < "$POM" | grep -oE '<groupId>[^<]+</groupId><artifactId>[^<]+</artifactId><version>[^<]+</version><type>aar</type>' \
  | sed -E 's|<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>([^<]+)</version>.*|\1.\2-\3|')
# plus any AAR that came transitively (e.g. androidx.test:monitor from Robolectric), last
for f in "$AAR_FILES"/*.aar; do n=$(basename "$f" .aar); printf '%s\n' "${ORDER[@]}" | grep -qxF "$n" || ORDER+=("$n"); done

RES_ARGS=(); LIBS=()
stamp=$TARGET/aar/.stamp
for n in "${ORDER[@]}"; do
  f=$AAR_FILES/$n.aar; d=$AAR_DIR/$n
  [ -f "$f" ] || continue
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$CLASSES"; fi
    done
    rm -f "$CLASSES/META-INF/MANIFEST.MF"
  fi
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
    # AAR resources were compiled by aapt2; rewrite the two forms aapt (v1) rejects:
    #  <id name="x"/>  ->  <item type="id" name="x"/>
    #  <attr format="..." name="android:x"/> inside a styleable (re-declaring a framework attr) -> no format
    fixed=$TARGET/aar-res/$n
    if [ ! -d "$fixed" ] || [ "$d" -nt "$fixed" ]; then
      rm -rf "$fixed"; mkdir -p "$fixed"; cp -r "$d/res" "$fixed/"
      find "$fixed/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    fi
    RES_ARGS+=(-S "$fixed/res")
  fi
  pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then LIBS+=("$pkg|$d/R.txt"); fi
done

APP_RES=()
[ -d "$SRC_MAIN/res" ] && APP_RES=(-S "$SRC_MAIN/res")
ASSETS=()
[ -d "$SRC_MAIN/assets" ] && ASSETS=(-A "$SRC_MAIN/assets")

# aapt (v1) rejects "@id/x" when x is declared ("@+id/x") only further down or in another file
# (aapt2 accepts it, and layouts rely on it): declare every @+id once in an extra values file
IDS=$TARGET/aapt-ids/res/values; mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  dirs=(); for s in "${APP_RES[@]}" "${RES_ARGS[@]}"; do [ "$s" = -S ] || dirs+=("$s"); done
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${dirs[@]}" || true; } | sed 's|@+id/||' | sort -u \
    | sed 's|.*|    <item type="id" name="&"/>|'
  echo '</resources>'; } > "$IDS/aapt-ids.xml"
RES_ARGS+=(-S "$TARGET/aapt-ids/res")

rm -rf "$GEN"; mkdir -p "$GEN" "$TARGET/r-txt"
# -m: make package dirs under -J; no --non-constant-id => app R ids are final (switch/case works)
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$SRC_MAIN/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" --output-text-symbols "$TARGET/r-txt" \
  -F "$TARGET/resources.ap_"

APP_RTXT=$TARGET/r-txt/R.txt
# one R.java per library package (several AARs can share a package: keep the first)
declare -A DONE=()
for entry in "${LIBS[@]}"; do
  pkg=${entry%%|*}; rtxt=${entry#*|}
  [ -n "${DONE[$pkg]:-}" ] && continue; DONE[$pkg]=1
  out=$GEN/${pkg//.//}/R.java; mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); app[k] = v; jt[k] = $1; next }
    { k = $2 " " $3; if (k in seen) next; seen[k] = 1
      if (!(k in app)) { missing++; val = ($1 == "int[]") ? "{ }" : "0" ; t = $1 } else { val = app[k]; t = jt[k] }
      if (!($2 in line)) order[++nt] = $2
      line[$2] = line[$2] sprintf("    public static final %s %s = %s;\n", t, $3, val) }
    END {
      print "/* generated by aapt-build.sh from the library R.txt with the app ids */"
      print "package " pkg ";\n\npublic final class R {\n  private R() {}"
      for (i = 1; i <= nt; i++) { t = order[i]; printf "  public static final class %s {\n    private %s() {}\n%s  }\n", t, t, line[t] }
      print "}"
      if (missing) print "aapt-build.sh: " pkg ": " missing " symbols not in the app R.txt (set to 0)" > "/dev/stderr"
    }' "$APP_RTXT" "$rtxt" > "$out"
done

# Robolectric 4.18.1 (DefaultManifestFactory) reads these three keys; paths or file: URLs
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$SRC_MAIN/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "aapt-build.sh: ${#RES_ARGS[@]} res args, ${#DONE[@]} library R classes, apk $(stat -c %s "$TARGET/resources.ap_") bytes"
