#!/usr/bin/env bash
# Starts the program: the server stand-in as a process, then the app under Robolectric, which
# loads its first screen and prints what it shows (a PNG too where native graphics load, x86_64).
# Usage: ./start.sh [activity class, default cn.ixletro.android.activity.RootActivity]
set -euo pipefail
cd "$(dirname "$0")"
screen=${1:-cn.ixletro.android.activity.RootActivity}
mvn -q test-compile
rm -f target/portal.port
java -cp target/test-classes stubs.PortalServer 0 > target/portal.port &
server=$!
trap 'kill $server' EXIT
while [ ! -s target/portal.port ]; do sleep 0.2; done
mode=LEGACY
case "$(uname -m)" in x86_64|amd64) mode=NATIVE ;; esac
mvn -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
	-Dstart.port="$(head -n1 target/portal.port)" -Dstart.screen="$screen" \
	-Dstart.args="-Drobolectric.graphicsMode=$mode" \
	-Dsurefire.printSummary=false -DtrimStackTrace=true -Dsurefire.useFile=false
