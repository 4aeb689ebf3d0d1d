#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (pom.xml: copy-aars, copy-test-aars):
#  - each AAR into a folder beside it (target/aars/<group.artifact>/): build/aapt.sh reads res/ and
#    AndroidManifest.xml of the main ones;
#  - the classes of its classes.jar and libs/*.jar into target/classes (main AARs) or
#    target/test-classes (AARs of the tests only), so they are on the compile and test class paths.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p "$t/classes" "$t/test-classes"

unpack() { # <aar> <classes dir>
  local aar=$1 into=$2
  local dir=${aar%.aar} mark=$2/.aar.$(basename "${aar%.aar}")
  if [ -f "$mark" ] && [ "$mark" -nt "$aar" ]; then return; fi
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$into"; fi
  done
  touch "$mark"
}

for aar in "$t"/aars/*.aar; do
  if [ -e "$aar" ]; then unpack "$aar" "$t/classes"; fi
done
for aar in "$t"/test-aars/*.aar; do
  if [ -e "$aar" ] && [ ! -e "$t/aars/$(basename "$aar")" ]; then unpack "$aar" "$t/test-classes"; fi
done
