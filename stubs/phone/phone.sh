#!/bin/bash
# Starts the phone (phone.java beside this file: a stand-in for an Android phone, Robolectric as
# host) with one app, and gives it this terminal or pipe as its console:
#   stubs/phone/phone.sh note_pad|notepad|files.notepad
# It builds what it needs first (Maven, with standard input kept away from the build), then runs
# java with the test class path. buildDir=DIR in the environment picks another build directory.
set -e
cd "$(dirname "$0")/../.."
out=$PWD/${buildDir:-target}
mvn -q -B -DbuildDir="$out" test-compile dependency:build-classpath -Dmdep.outputFile="$out/phone.classpath" </dev/null >&2
exec java --add-opens=java.base/java.io=ALL-UNNAMED -classpath "$out/test-classes:$out/classes:$(cat "$out/phone.classpath")" \
	-Drobolectric.usePreinstrumentedJars=false -Dapps.dir="$out/apps" phone "$@"
