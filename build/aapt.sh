#!/usr/bin/env bash
# Packages src/main/res into target/resources.ap_ for Robolectric. Every resource keeps the id that
# the committed R.java gives it: public.xml and ids.xml are generated from R.java for the names the
# resource files define.
set -eu
T=${1:-target}
R=src/main/java/com/DalnoVel/www/R.java
RES=src/main/res
GEN=$T/generated-res/values
mkdir -p "$GEN"
# "type name id" for every resource field of R.java (styleables left out).
awk '/public static final class/ {t=$5} /public static final int [A-Za-z_0-9]+ = [0-9]+;/ && t != "styleable" {
  v=$NF; sub(/;/, "", v); printf "%s %s 0x%08x\n", t, $5, v }' "$R" > $T/r-ids.txt
# The names the resource files define, as "type name".
{
  for d in "$RES"/layout "$RES"/anim "$RES"/menu; do
    [ -d "$d" ] && for f in "$d"/*.xml; do [ -e "$f" ] && echo "$(basename "$d") $(basename "${f%.xml}")"; done
  done
  for f in "$RES"/drawable*/*; do [ -e "$f" ] && b=$(basename "$f") && echo "drawable ${b%%.*}"; done
  cat "$RES"/*/*.xml | grep -oE '@\+id/[A-Za-z0-9_]+' | sed 's#@+id/#id #'
  cat "$RES"/values/*.xml 2>/dev/null | tr '\n' ' ' | grep -oE '<(string|color|dimen|integer|style|string-array|array|integer-array|attr|item type="[a-z]+")[^>]* name="[^"]+"' |
    sed -E 's/<item type="([a-z]+)"[^>]*name="([^"]+)"/\1 \2/; s/<(string-array|integer-array)[^>]*name="([^"]+)"/array \2/; s/<([a-z]+)[^>]*name="([^"]+)"/\1 \2/'
} | sort -u > $T/res-names.txt
# A resource name that R.java lacks would get an id the code can't name: refuse it.
unknown=$(awk 'NR == FNR {have[$1 " " $2]; next} {n=$2; if ($1 == "style") gsub(/\./, "_", n); if (!(($1 " " n) in have)) print}' $T/r-ids.txt $T/res-names.txt)
[ -z "$unknown" ] || { echo "Resources not in R.java: $unknown" >&2; exit 1; }
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  # Every id of R.java is declared, so that each can be pinned.
  awk '$1 == "id" {printf "  <item type=\"id\" name=\"%s\"/>\n", $2}' $T/r-ids.txt
  echo '</resources>'
} > "$GEN/ids.xml"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk 'NR == FNR {n=$2; if ($1 == "style") gsub(/\./, "_", n); want[$1 " " n]=$2; next}
       $1 == "id" || ($1 " " $2) in want {name = ($1 == "id") ? $2 : want[$1 " " $2];
         printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, name, $3}' $T/res-names.txt $T/r-ids.txt
  echo '</resources>'
} > "$GEN/public.xml"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S "$RES" -S $T/generated-res \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
