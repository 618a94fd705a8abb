#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX/Volley AARs into target/classes
# (test-only AARs into target/test-classes) and has Debian's aapt write R.java and the binary
# resources (target/resources.ap_) that Robolectric loads. Usage: android-build.sh TARGET_DIR FRAMEWORK_APK
set -euo pipefail
target=$1 framework=$2
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
# packages that already have a hand-written R in src/main/java
own_r="androidx.cardview androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate"
main_list=$(tr ':' '\n' < "$target/aars-main.txt")
test_list=$(tr ':' '\n' < "$target/aars-test.txt")
res_args=() packages=()
unpack() { # AAR CLASSES_DIR
  local dir=$aars/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$1" -d "$dir"
    # aapt v1 does not know aapt2's <id name=".."/> shorthand
    [ -d "$dir/res/values" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case " $own_r " in *" $pkg "*) ;; *) packages+=("$pkg") ;; esac
  fi
}
for aar in $main_list; do [ -n "$aar" ] && unpack "$aar" "$target/classes"; done
for aar in $test_list; do
  [ -n "$aar" ] && ! grep -qxF "$aar" <<< "$main_list" && unpack "$aar" "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
echo "$extra" > "$target/aapt-extra.txt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
