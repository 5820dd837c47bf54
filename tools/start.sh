#!/usr/bin/env bash
# Starts the app: the ring server on loopback (unless it runs already), then the app under
# Robolectric, which is the host here. Prints what the screens show and saves target/screen-*.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
if ! curl -s -o /dev/null "http://127.0.0.1:8765/"; then
    python3 stubs/ring-server/server.py > target/ring-server.log 2>&1 &
    trap "kill $! 2> /dev/null || true" EXIT
    sleep 1
fi
mvn -B -q verify -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
