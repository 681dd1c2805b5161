#!/usr/bin/env bash
# Serves the sample NHC files of stubs/nhc on 127.0.0.1:8765 and starts the summary screen under
# Robolectric with the base-URL setting pointed at them.
set -eu
cd "$(dirname "$0")"
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/nhc >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=StartSummary -Dsurefire.failIfNoSpecifiedTests=false -Dseastorm.baseUrl=http://127.0.0.1:8765
