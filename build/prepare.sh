# Build step run by Maven (generate-sources): the compiled source set, the AARs' classes, R and the resource package.
set -e
t=target
# 1. target/src: src/main/java less the files named in left-out.txt (first column of each line).
rm -rf $t/src; mkdir -p $t/src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > $t/all-sources.txt
sed -E -e 's/[[:space:]].*//' -e '/^$/d' -e '/^#/d' -e 's|^src/main/java/||' left-out.txt | sort -u > $t/left-out.sorted
comm -23 $t/all-sources.txt $t/left-out.sorted > $t/included-sources.txt
(cd src/main/java && tar cf - -T ../../../$t/included-sources.txt) | (cd $t/src && tar xf -)
# Stand-ins for outside code that can't be had (see README) are compiled with the app.
[ -d stubs/src/main/java ] && cp -r stubs/src/main/java/. $t/src/
# 2. AARs: classes (and bundled jars) into target/classes, resources read by aapt.
rm -rf $t/aar; mkdir -p $t/aar $t/classes $t/generated-sources/r
# React Native's Android library is not on Maven Central; the npm package react-native carries it
# (node_modules/react-native/android/...). build/package.json + package-lock.json pin it; its POM's
# Maven dependencies are in pom.xml.
if [ ! -f build/node_modules/react-native/android/com/facebook/react/react-native/0.63.4/react-native-0.63.4.aar ] || [ ! -d build/node_modules/react-native-svg ]; then
  (cd build && npm ci --legacy-peer-deps --ignore-scripts --no-audit --no-fund --loglevel=error)
fi
cp build/node_modules/react-native/android/com/facebook/react/react-native/0.63.4/react-native-0.63.4.aar $t/aars/react-native.aar
# React Native libraries whose packages the app registers (build/package.json): npm ships their Android
# Java sources, compiled here with the app; async-storage's BuildConfig is what its build.gradle makes by default.
for d in react-native-svg/android @react-native-community/netinfo/android @react-native-community/async-storage/android lottie-react-native/src/android; do
  cp -r build/node_modules/$d/src/main/java/. $t/src/; done
mkdir -p $t/src/com/reactnativecommunity/asyncstorage
printf 'package com.reactnativecommunity.asyncstorage;\npublic final class BuildConfig {\n  public static final Long AsyncStorage_db_size = 6L;\n  public static final boolean AsyncStorage_useDedicatedExecutor = false;\n}\n' > $t/src/com/reactnativecommunity/asyncstorage/BuildConfig.java
res=(); pk=()
for a in $t/aars/*.aar; do d=$t/aar/$(basename $a .aar); mkdir -p $d; (cd $d && jar xf ../../../$a)
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $t/classes && jar xf ../../$j); done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then find $d/res -name "*.xml" -path "*values*" -exec sed -i -E -f build/fixres.sed {} +; find $d/res -name "*.xml" -path "*layout*" -exec sed -i 's|"@id/|"@+id/|g' {} +; res+=(-S $d/res); fi
  p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk+=($p); done
rm -rf $t/classes/META-INF/*.kotlin_module.aar 2>/dev/null || true
# R of the app's own packages besides the manifest's (imported as X.R by the code).
pk+=(com.dalveren.react.sdk app.printing uikit hybrid com.dalveren.discover.social.video.upload app.res3)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ $([ -d src/main/assets ] && echo -A src/main/assets) \
  --extra-packages $(IFS=:; echo "${pk[*]}")
# aapt v1 knows no android:lStar (API 31; fixres.sed drops it), but the libraries' code reads
# R.styleable.ColorStateListItem_android_lStar: it names the index of the library's own lStar attribute.
# (aapt leaves an unchanged R.java as it is, so only files without the line get it.)
grep -rl "int ColorStateListItem_lStar =" $t/generated-sources/r | xargs -r grep -L "int ColorStateListItem_android_lStar =" | xargs -r sed -i -E \
  's/^([[:space:]]*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/'
# 3. Robolectric reads the app's manifest, assets and resource package from here.
mkdir -p $t/test-classes/com/android/tools src/main/assets
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dalveren.servicepoint
P
# 4. ARouter jetified as AndroidX builds run it (build/jetify.py: support library names -> AndroidX names):
# the API's classes in target/classes, and the annotation processor, whose copy is installed into the local
# Maven repository ($1) as com.alibaba:arouter-compiler-jetified:1.5.2 for kapt.
python3 build/jetify.py $t/classes/com/alibaba/android/arouter
if [ -n "$1" ]; then
  d="$1/com/alibaba/arouter-compiler-jetified/1.5.2"; mkdir -p "$d"
  sed 's|<artifactId>arouter-compiler</artifactId>|<artifactId>arouter-compiler-jetified</artifactId>|' $t/apt/arouter-compiler.pom > "$d/arouter-compiler-jetified-1.5.2.pom"
  python3 build/jetify.py $t/apt/arouter-compiler.jar "$d/arouter-compiler-jetified-1.5.2.jar.tmp"
  mv "$d/arouter-compiler-jetified-1.5.2.jar.tmp" "$d/arouter-compiler-jetified-1.5.2.jar"
fi
