#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars (classes into target/classes), compiles their res/ and the
# app's with aapt2, links them against Debian's framework-res.apk with stable ids, and writes the R classes
# to target/generated-sources/r and Robolectric's test_config.properties to target/test-classes.
set -euo pipefail
pkg="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
t="${TARGET_DIR:-$base/target}"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/res" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/res" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

extra="com.x.ui:com.x.common:com.just.agentweb:com.umeng.umcrash"
libs=()
for aar in "$t"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$t/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$t/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d "$t/classes"; done
    lib_pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    extra="$extra:$lib_pkg"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$t/res/$name.zip"
        libs+=(-R "$t/res/$name.zip")
    fi
done
rm -f "$t/classes/META-INF/"*.kotlin_module  # newer Kotlin metadata that kotlinc 1.7 cannot read

aapt2 compile --dir "${RES_DIR:-$base/src/main/res}" -o "$t/res/app.zip"

# Every field of the first commit's R$ classes and every numeric resource literal keeps its value.
ids="$t/stable-ids.txt"
for f in "$base"/src/main/java/androidx/appcompat/R\$*.java "$base"/src/main/java/com/google/android/material/R\$*.java; do
    type="$(basename "$f" .java | cut -d'$' -f2)"
    sed -nE "s/.*public static final int ([A-Za-z0-9_]+) = (0x[0-9a-fA-F]+|[0-9]+);.*/\1 \2/p" "$f" |
        while read -r n v; do printf '%s:%s/%s = 0x%08x\n' "$pkg" "$type" "$n" "$v"; done
done | sort -u > "$ids"
sed "s/^/$pkg:/" "$base/tools/numeric-ids.txt" >> "$ids"

aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" "${libs[@]}" -R "$t/res/app.zip" \
    --auto-add-overlay --stable-ids "$ids" --extra-packages "$extra" \
    --java "$t/generated-sources/r" -o "$t/resources.ap_"

# The first commit holds androidx.appcompat.R$dimen, R$drawable and material's R$dimen: drop the generated twins.
python3 - "$t/generated-sources/r" <<'EOF'
import re, sys
root = sys.argv[1]
for path, kinds in (('androidx/appcompat/R.java', ('dimen', 'drawable')), ('com/google/android/material/R.java', ('dimen',))):
    p = f'{root}/{path}'
    s = open(p).read()
    for k in kinds:
        s = re.sub(r'\n  public static final class %s \{.*?\n  \}' % k, '', s, flags=re.S)
    open(p, 'w').write(s)
EOF

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
EOF
