#!/usr/bin/env bash
# Starts the app: the backend stand-in on loopback and MainActivity created under Robolectric (Android's
# host here), then prints the texts of the first screen. Builds first when build-android/ is missing.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f build-android/resources.ap_ ]; then ./build-and-test.sh -DskipTests "$@"; fi
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"
