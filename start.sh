#!/usr/bin/env bash
# Starts the stub API server, runs one screen of the app against it under Robolectric, stops the server.
# Usage: ./start.sh [activity under com.valreren.app] [key=value,...]
cd "$(dirname "$0")" || exit 1
python3 stubs/api_server.py & server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q test -Dtest=Start -Dactivity="${1:-activity.MainActivity}" -Dextras="$2"
