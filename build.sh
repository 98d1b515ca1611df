# One command from a clean clone: sh build.sh [extra mvn args]
set -e
F=/usr/share/android-framework-res/framework-res.apk
[ -f $F ] || { apt-get update -qq; apt-get install -yqq aapt android-framework-res; }
mkdir -p target/classes target/r
# Parent POM target/deps.xml: each deps.txt entry as a direct dependency with its transitive ones cut off
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>deps</artifactId><version>1</version><packaging>pom</packaging><dependencies>'
while read g v t as; do for a in $as; do echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; done; done <deps.txt
echo '</dependencies></project>'; } >target/deps.xml
mvn -q -ntp dependency:copy-dependencies -DincludeTypes=aar
cd target
# AAR classes into target/classes; their res dirs and packages for aapt
for f in dependency/*.aar; do
  d=${f%.aar}; unzip -qo $f -d $d; unzip -qo $d/classes.jar -d classes
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
# aapt v1 (API 29 framework) knows neither <id> nor android:lStar
sed -i 's/<id /<item type="id" /;/android:lStar/d' dependency/*/res/values/values.xml
aapt package -f --auto-add-overlay -I $F -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets --extra-packages ${P#:} -mJ r -F app.ap_
javac -nowarn -d classes $(find r -name R.java)
cd ..
mvn -ntp test "$@"
