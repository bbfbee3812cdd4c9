#!/usr/bin/env bash
# Starts the device server's stand-in, then the app under Robolectric (see StartApp for the input
# it takes). Usage: bash start.sh [data file, default stubs/server/accounts.txt]
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
java stubs/server/DeviceServer.java 8089 "${1:-stubs/server/accounts.txt}" &
server=$!
trap 'kill $server' EXIT
java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/test.classpath)" \
    org.junit.runner.JUnitCore fr.sybelor.martinprotect.StartApp
