#!/usr/bin/env bash
# Installs Debian's aapt + framework-res.apk if missing (works on amd64 and arm64).
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
if command -v aapt >/dev/null 2>&1 && [ -f "$FW" ]; then exit 0; fi
SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO="sudo"
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -qq
$SUDO apt-get install -y -qq aapt android-framework-res >/dev/null
command -v aapt >/dev/null && [ -f "$FW" ]
