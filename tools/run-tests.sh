#!/usr/bin/env bash
# One command from a clean checkout: installs aapt + API 29 framework-res if missing, then builds and tests.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
exec mvn -B test "$@"
