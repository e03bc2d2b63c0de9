#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources) in target/: unpacks every aar that Maven copied,
# puts the classes of the app's aars on the classpath (test-scope aars on the test classpath),
# and makes R and the resource table with Debian's aapt.
set -e
base=$1
rm -rf aars generated-sources/r
mkdir -p aars classes test-classes generated-sources/r
res=''
for a in aar-all/*.aar; do
  n=$(basename "$a" .aar)
  mkdir -p "aars/$n"
  (cd "aars/$n" && jar xf "../../$a")
  out=test-classes
  [ -f "aar-main/$n.aar" ] && out=classes
  if [ -f "aars/$n/classes.jar" ]; then (cd "$out" && jar xf "../aars/$n/classes.jar"); fi
  if [ "$out" = classes ] && [ -d "aars/$n/res" ]; then
    # aapt v1 wants <item type="id"> where newer libraries write <id>.
    [ -f "aars/$n/res/values/values.xml" ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "aars/$n/res/values/values.xml"
    res="$res -S aars/$n/res"
  fi
done
aapt package -f -m -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" $res --auto-add-overlay \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.swiperefreshlayout \
  -F resources.ap_
