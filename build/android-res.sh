#!/usr/bin/env bash
# Android resources and AAR classes for a Maven-only build (no Gradle, no Android SDK).
# Needs: Debian's aapt + android-framework-res, unzip, perl, a JDK (java, javac).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar/main (runtime scope) and target/aar/all (test scope = everything).
#  1. unpack every AAR: classes.jar and libs/*.jar go into target/classes (main AARs) or
#     target/test-classes (test-only AARs such as androidx.test:monitor), so both class paths see them;
#  2. patch copies of the AARs' res/ for aapt1 (Android 10's aapt predates some aapt2-only syntax);
#  3. if the app commits its R.java: pin its ids with a generated public.xml (pass 1 learns real names);
#  4. aapt package -> target/android/resources.ap_ and R.txt; an R class per library package made from
#     R.txt (javac'd into target/classes); aapt's app R is dropped when R.java is committed, else compiled;
#  5. write com/android/tools/test_config.properties so Robolectric finds the APK and manifest.
set -euo pipefail
cd "$(dirname "$0")/.."

APP_PKG=com.teldarex.srtfileviewertranslator
MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
APP_ASSETS=src/main/assets
R_JAVA=src/main/java/${APP_PKG//.//}/R.java      # committed R (optional)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
JAVAC=${JAVA_HOME:+$JAVA_HOME/bin/}javac
T=target
A=$T/android
say() { echo "android-res.sh: $*" >&2; }
command -v "$AAPT" >/dev/null || { say "'$AAPT' not found: apt-get install aapt android-framework-res"; exit 1; }
[ -f "$FW" ] || { say "$FW missing: apt-get install android-framework-res"; exit 1; }

rm -rf "$A"
mkdir -p "$A/aar" "$A/pinned/values" "$A/gen" "$T/classes" "$T/test-classes/com/android/tools"

# ---- 1. unpack AARs ---------------------------------------------------------------------------
LIBRES=()   # -S args, one per library res dir
LIBRS=()    # package=R.txt of each library that gets an R class
for aar in "$T"/aar/all/*.aar; do
  [ -e "$aar" ] || continue
  n=$(basename "$aar" .aar); d=$A/aar/$n
  unzip -q -o "$aar" -d "$d"
  out=$T/test-classes; [ -f "$T/aar/main/$n.aar" ] && out=$T/classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then LIBRES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then LIBRS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt"); fi
done

# ---- 2. make the libraries' res digestible for aapt1 ------------------------------------------
# -v30+ folders may name things the API 29 framework-res.apk lacks (@android:color/system_*, ...).
find "$A/aar" -path '*/res/*' -type d -regextype posix-extended \
     -regex '.*/res/[^/]*-v(3[0-9]|[4-9][0-9])([-/].*)?' -prune -exec rm -rf {} +
# values: <id name=x/> is aapt2-only; format= on an android:* attr in a declare-styleable means
# "redefine" to aapt1; a % value in <dimen> is a fraction to aapt1; android:lStar (API 31, in
# androidx.core >= 1.7's ColorStateListItem) becomes a local attr of the same R field name
# (ColorStateListItem_android_lStar), so core still links; an android:lStar= in XML would be ignored.
find "$A/aar" -path '*/res/values*' -name '*.xml' -exec perl -0pi -e '
  s#<attr\s+name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g;
  s#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
  s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
  s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g;
  s#<dimen\s+name="([^"]+)">\s*([-0-9.]+%p?)\s*</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g;
' {} +
# other XML: aapt1 rejects @id/x used above the @+id/x that declares it, so say @+id/ everywhere.
find "$A/aar" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +

ASSETS=(); [ -d "$APP_ASSETS" ] && ASSETS=(-A "$APP_ASSETS")
# The first -S wins over later ones: app res, then pinned ids, then the libraries.
AAPT_COMMON=(package -f --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FW" "${ASSETS[@]}")
PINNED=()

# ---- 3. pin the committed ids -----------------------------------------------------------------
if [ -f "$R_JAVA" ]; then
  # pass 1, unpinned, only to learn the real names (R.java says Theme_Srt, the table Theme.Srt)
  "$AAPT" "${AAPT_COMMON[@]}" -S "$APP_RES" "${LIBRES[@]}" -F "$A/pass1.ap_" >"$A/pass1.log" 2>&1 \
    || { cat "$A/pass1.log" >&2; exit 1; }
  "$AAPT" dump resources "$A/pass1.ap_" \
    | sed -n 's/^ *spec resource 0x[0-9a-f]* [^:]*:\([^/]*\)\/\([^:]*\): .*/\1 \2/p' > "$A/names.txt"
  perl -e '
    my ($names, $rjava, $out, $swapfile, $stalefile) = @ARGV; my (%real, @pin, %typeid, $stale);
    open my $st, ">", $stalefile or die;  # R.java entries that name no resource now: not pinned
    open my $n, "<", $names or die; while (<$n>) { chomp; my ($t, $name) = split / /; (my $f = $name) =~ s/[.:-]/_/g; $real{"$t/$f"} = $name; }
    open my $r, "<", $rjava or die "$rjava: $!"; my $cls = "";
    while (<$r>) {
      $cls = $1 if /\bclass\s+(\w+)/;
      next if $cls eq "styleable" || $cls eq "R";
      while (/\bint\s+(\w+)\s*=\s*(0[xX][0-9a-fA-F]+|\d+)\s*;/g) {
        my ($f, $v) = ($1, $2); $v = $v =~ /^0[xX]/ ? hex($v) : $v; $typeid{$cls} = ($v >> 16) & 0xff;
        if (my $name = $real{"$cls/$f"}) { push @pin, [$cls, $name, $v]; }
        else { $stale++; print $st "$cls.$f\n"; }
      }
    }
    # aapt1 aborts ("First type is not attr!") unless attr is type 0x01. If R.java has another type
    # there, aapt gets that type and attr with their ids swapped; ResTypeSwap.java swaps them back.
    my ($first) = grep { $typeid{$_} == 1 } keys %typeid; my @swap;
    if (defined $first && $first ne "attr") {
      die "android-res.sh: R.java has no attr ids to trade type 0x01 with\n" unless exists $typeid{attr};
      @swap = (1, $typeid{attr});
    }
    open my $o, ">", $out or die; print $o "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n";
    for (@pin) {
      my ($t, $name, $v) = @$_; my $ty = ($v >> 16) & 0xff;
      $ty = $ty == $swap[0] ? $swap[1] : $ty == $swap[1] ? $swap[0] : $ty if @swap;
      print $o qq(  <item type="id" name="$name"/>\n) if $t eq "id";  # an @+id/ is made too late for <public>
      printf $o qq(  <public type="%s" name="%s" id="0x%08x"/>\n), $t, $name, ($v & 0xff00ffff) | ($ty << 16);
    }
    print $o "</resources>\n";
    open my $s, ">", $swapfile or die; print $s "@swap";
    printf STDERR "android-res.sh: pinned %d ids from %s%s%s\n", scalar @pin, $rjava,
      $stale ? ", $stale stale (listed in $stalefile)" : "", @swap ? sprintf(", types 0x%02x/0x%02x swapped for aapt", @swap) : "";
  ' "$A/names.txt" "$R_JAVA" "$A/pinned/values/public.xml" "$A/swap" "$A/stale.txt"
  PINNED=(-S "$A/pinned")
fi

# ---- 4. the real aapt run ---------------------------------------------------------------------
"$AAPT" "${AAPT_COMMON[@]}" -S "$APP_RES" "${PINNED[@]}" "${LIBRES[@]}" -F "$A/resources.ap_" \
  -m -J "$A/gen" --output-text-symbols "$A" >"$A/aapt.log" 2>&1 \
  || { cat "$A/aapt.log" >&2; exit 1; }
if [ -f "$R_JAVA" ]; then
  read -r SWAP_A SWAP_B < "$A/swap" || true
  if [ -n "${SWAP_A:-}" ]; then
    "$JAVA" build/ResTypeSwap.java "$SWAP_A" "$SWAP_B" "$A/resources.ap_"
    perl -pi -e 'BEGIN { ($X, $Y) = map { sprintf "%02x", $_ } splice @ARGV, 0, 2 }
                 s/0x7f($X|$Y)([0-9a-fA-F]{4})\b/"0x7f".($1 eq $X ? $Y : $X).$2/ge' \
      "$SWAP_A" "$SWAP_B" "$A/R.txt"
  fi
  # every committed id that names a resource must now be exactly where R.java says
  perl -e '
    my ($txt, $rjava) = @ARGV; my (%got, $bad, $n); my $cls = "";
    open my $t, "<", $txt or die; while (<$t>) { $got{"$1/$2"} = hex($3) if /^int (\w+) (\w+) 0x([0-9a-fA-F]+)\s*$/; }
    open my $r, "<", $rjava or die;
    while (<$r>) { $cls = $1 if /\bclass\s+(\w+)/; next if $cls eq "styleable";
      while (/\bint\s+(\w+)\s*=\s*(0[xX][0-9a-fA-F]+|\d+)\s*;/g) { my ($f, $v) = ($1, $2); $v = $v =~ /^0[xX]/ ? hex($v) : $v;
        next unless exists $got{"$cls/$f"}; $n++;
        if ($got{"$cls/$f"} != $v) { $bad++; printf STDERR "android-res.sh: %s.%s is 0x%08x in R.java, 0x%08x in the APK\n", $cls, $f, $v, $got{"$cls/$f"}; } } }
    die "android-res.sh: $bad committed ids differ\n" if $bad; print STDERR "android-res.sh: all $n committed ids match the APK\n";
  ' "$A/R.txt" "$R_JAVA"
  rm -f "$A/gen/${APP_PKG//.//}/R.java"      # the committed R.java is the app's R
fi
# Library R classes, as AGP makes them: the symbols each library's R.txt names, with the final ids.
# (aapt's --extra-packages would write the whole table into every package: 27 x 40k lines, ~7 s more.)
# A symbol the table lacks (e.g. defined only in a dropped -v31 folder) gets 0, so code still links.
perl -e '
  my ($final, $gen, @libs) = @ARGV; my (%v, %arr, %out, $miss);
  open my $f, "<", $final or die;
  while (<$f>) { if (/^int\[\] styleable (\w+) \{(.*)\}\s*$/) { $arr{$1} = $2 } elsif (/^int (\w+) (\w+) (\S+)\s*$/) { $v{"$1/$2"} = $3 } }
  for (@libs) {
    my ($pkg, $rtxt) = split /=/; open my $l, "<", $rtxt or die "$rtxt: $!";
    while (<$l>) {
      if (/^int\[\] styleable (\w+) /) { $miss++ unless exists $arr{$1}; $out{$pkg}{styleable}{$1} = "int[] $1 = {" . ($arr{$1} // "") . " }" }
      elsif (/^int (\w+) (\w+) /) { $miss++ unless exists $v{"$1/$2"}; $out{$pkg}{$1}{$2} = "int $2 = " . ($v{"$1/$2"} // 0) }
    }
  }
  for my $pkg (keys %out) {
    (my $dir = "$gen/$pkg") =~ s#\.#/#g; system("mkdir", "-p", $dir) == 0 or die;
    open my $o, ">", "$dir/R.java" or die; print $o "package $pkg;\n\npublic final class R {\n";
    for my $c (sort keys %{$out{$pkg}}) {
      print $o "  public static final class $c {\n";
      print $o "    public static final $out{$pkg}{$c}{$_};\n" for sort keys %{$out{$pkg}{$c}};
      print $o "  }\n";
    }
    print $o "}\n";
  }
  printf STDERR "android-res.sh: %d library R classes%s\n", scalar keys %out, $miss ? ", $miss symbols absent from the table (set to 0)" : "";
' "$A/R.txt" "$A/gen" "${LIBRS[@]}"
"$JAVAC" -nowarn -encoding UTF-8 --release 8 -d "$T/classes" $(find "$A/gen" -name R.java)

# ---- 5. tell Robolectric where the binary resources are ---------------------------------------
# Robolectric 4.18 reads these three keys (android_merged_assets is not read: assets ride in the APK).
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$A/resources.ap_
android_custom_package=$APP_PKG
EOF
say "$(( ${#LIBRES[@]} / 2 )) library res dirs -> $A/resources.ap_"
