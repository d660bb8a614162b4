#!/usr/bin/env bash
# The README's start command: starts the config server replacement (stubs/config_server.py), then
# the app under Robolectric from its phone launcher entry, or with the argument "tv" from its TV
# launcher entry, prints what each screen shows, and stops the server.
set -eu
cd "$(dirname "$0")"
python3 stubs/config_server.py &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Pstart -Dlauncher="${1:-phone}"
