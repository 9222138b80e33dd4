#!/usr/bin/env bash
# Starts the app under Robolectric (see stubs/host/.../Start.java): bash build/start.sh [file]
# BUILD_DIR builds elsewhere than target/.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=$(realpath -m "${BUILD_DIR:-target}")
mvn -q -B -Dbuild.dir="$dir" test-compile dependency:build-classpath -Dmdep.outputFile="$dir/classpath.txt" -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "$dir/test-classes:$dir/classes:$(cat "$dir/classpath.txt")" com.alvarex.eDrawingsAndroid.host.Start "$@"
