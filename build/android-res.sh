#!/usr/bin/env bash
# Android glue for a plain Maven build (run by exec-maven-plugin in generate-sources).
#  - puts the classes of every unpacked AAR (target/aar/*/classes.jar, libs/*.jar) into target/classes,
#    which is on both the compile and the test class path;
#  - runs Debian's aapt over src/main/res + every AAR's res/ -> the app's R.java (target/generated-sources/r),
#    a small R.java for each library package that has resources, and the compiled resources target/resources.ap_;
#  - writes com/android/tools/test_config.properties so that Robolectric (binary resources) finds them;
#  - copies src/main/java less the paths listed in build/excluded/*.txt (one list a part) to target/generated-sources/app,
#    the source root that both compilers read.
# Needs: apt-get install -y aapt android-framework-res unzip gcc libc6-dev
set -euo pipefail
BASE=${1:?basedir}; PKG=${2:?app package}; EXTRA_R=${3:-}   # $3: more R packages, a:b:c
T=$BASE/target; A=$T/aar
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-res.sh: run: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/classes"; mkdir -p "$T/classes" "$T/test-classes/com/android/tools"   # no class of a source that is gone
SRC=$T/generated-sources/app; rm -rf "$SRC"; mkdir -p "$SRC"; cp -a "$BASE/src/main/java/." "$SRC/"
for f in "$BASE"/build/excluded/*.txt; do if [ -f "$f" ]; then sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$f"; fi; done | while read -r p; do
  if [ -n "$p" ]; then rm -rf "${SRC:?}/$p"; fi
done
find "$A" -mindepth 1 -maxdepth 1 -type d -exec rm -rf {} +   # unpack afresh: no AAR of an older dependency set
for f in "$A"/*.aar; do
  d=${f%.aar}; mkdir -p "$d"
  unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || [ $? -eq 11 ]
  # the old support library (com.android.support.*) gives its classes only: its attrs clash with AndroidX's
  case ${d##*/} in com.android.support.*) rm -rf "$d/res";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" ; fi
  done
done

# AARs are made for aapt2; rewrite the aapt2-only forms that Debian's aapt (v1) rejects:
# <id name=".."/>, a format on an android: attr in a styleable, and @id/ used before its @+id/
find "$A" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
find "$A" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
  -e '/<attr name="android:lStar"\/>/d' {} +

# Cloud stand-in (stubs/cloud, stubs/native): its own certificates, the pinned ones being the app's
# assets r1.crt, r3.cer and r6.crt, and the native libsolsalixSecret with its client ids and signing key.
AS=$T/assets; K=$T/cloud/cloud.p12; KT=(keytool -keystore "$K" -storetype PKCS12 -storepass standin -noprompt)
rm -rf "$AS"; mkdir -p "$AS" "$T/cloud" "$T/classes/cloud" "$T/native"
if [ -d "$BASE/src/main/assets" ]; then cp -a "$BASE/src/main/assets/." "$AS/"; fi
if ! keytool -list -v -keystore "$K" -storepass standin -alias server 2>/dev/null | grep -qx "  DNSName: service.example"; then   # a root r1, intermediates r3 and r6, the server under r3 (made again when it lacks a name)
  rm -f "$K"
  for a in r1 r3 r6; do
    "${KT[@]}" -genkeypair -alias $a -keyalg RSA -keysize 2048 -validity 3650 -dname CN=$a.standin.examplecloud.com -ext bc:c 2>/dev/null
  done
  "${KT[@]}" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.examplecloud.com 2>/dev/null
  for a in r3 r6; do "${KT[@]}" -certreq -alias $a | "${KT[@]}" -gencert -alias r1 -validity 3650 -ext bc:c | "${KT[@]}" -importcert -alias $a >/dev/null 2>&1; done
  "${KT[@]}" -certreq -alias server | "${KT[@]}" -gencert -alias r3 -validity 3650 \
    -ext san=ip:127.0.0.1,dns:localhost,dns:service.example,dns:api.auto.service.example,dns:api.auto.cloud.example,dns:api.cloud.example,dns:www.service.example,dns:cdn.example,dns:cdn-a.example,dns:cdn-b.example,dns:cdn-c.example,dns:news-cdn.example \
    | "${KT[@]}" -importcert -alias server >/dev/null 2>&1
fi
# the device stand-in (stubs/devices): its CA, the app's asset device-ca.cer, and its key under that CA
if ! keytool -list -keystore "$K" -storepass standin -alias device >/dev/null 2>&1; then
  "${KT[@]}" -genkeypair -alias device-ca -keyalg RSA -keysize 2048 -validity 3650 -dname CN=device-ca.standin.example -ext bc:c 2>/dev/null
  "${KT[@]}" -genkeypair -alias device -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 2>/dev/null
  "${KT[@]}" -certreq -alias device | "${KT[@]}" -gencert -alias device-ca -validity 3650 -ext san=ip:127.0.0.1,dns:localhost \
    | "${KT[@]}" -importcert -alias device >/dev/null 2>&1
fi
for a in r1.crt r3.cer r6.crt device-ca.cer; do "${KT[@]}" -exportcert -rfc -alias "${a%.*}" -file "$AS/$a" 2>/dev/null; done
cp "$K" "$T/classes/cloud/"
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
secret() { sed -n "s/^$1=//p" "$BASE/stubs/cloud/secret.properties"; }
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/libsolsalixSecret.so" \
  -DANDROID_CLIENT_ID="\"$(secret android_client_id)\"" -DPORTAL_CLIENT_ID="\"$(secret portal_client_id)\"" \
  -DANDROID_PRIVILEGE_KEY="\"$(secret android_privilege_key)\"" "$BASE/stubs/native/solsalixSecret.c"
# The camera stream's native libraries librtsp and libsa: JNI layers over stubs/nativelib (Rtsp, Sa).
for l in rtsp sa; do gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$l.so" "$BASE/stubs/native/$l.c"; done

RES=(-S "$BASE/src/main/res"); PKGS=(${EXTRA_R//:/ })
for d in "$A"/*/; do
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES+=(-S "$d/res"); fi
  # only libraries that have resources need an R class of their own
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
done
R=$T/generated-sources/r; rm -rf "$R"; mkdir -p "$R"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FW" -A "$AS" -J "$R" -F "$T/resources.ap_"

# Library R classes: instead of aapt's --extra-packages (a full copy of R per library, ~2 MB each),
# each library's R.<type> extends the app's R.<type>; the JVM and both compilers find the inherited fields.
APP_R=$R/${PKG//.//}/R.java
sed -i -E 's/public static final class ([a-z]+) \{/public static class \1 {/' "$APP_R"
# android:lStar (API 31) is not in API 29's framework-res: core's ColorStateListItem gets the index of its own app:lStar
sed -i -E 's/^( *public static final int )([A-Za-z]+)_lStar = ([0-9]+);/&\n\1\2_android_lStar = \3;/' "$APP_R"
TYPES=$(sed -n -E 's/^    public static class ([a-z]+) \{.*/\1/p' "$APP_R")
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  mkdir -p "$R/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static class $t extends $PKG.R.$t {}"; done
    echo "}"; } > "$R/${p//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$AS
android_custom_package=$PKG
PROPS
