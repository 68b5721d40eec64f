#!/usr/bin/env bash
# Builds the blank databases the app copies from its assets: src/main/assets/<name>.sqlite from
# src/main/assets-schema/<name>.sql (needs the sqlite3 command: apt-get install -y sqlite3).
# Usage: scripts/build-databases.sh   (run from the project's root)
set -euo pipefail
schema=src/main/assets-schema
assets=src/main/assets
command -v sqlite3 >/dev/null || { echo "sqlite3 not found (apt-get install -y sqlite3)" >&2; exit 1; }
mkdir -p "$assets"
for sql in "$schema"/*.sql; do
    name=$(basename "$sql" .sql)
    out="$assets/$name.sqlite"
    rm -f "$out" "$out-journal"
    sqlite3 -bail "$out" < "$sql"
    echo "$out: $(sqlite3 "$out" "SELECT group_concat(name, ' ') FROM sqlite_master WHERE type = 'table'")"
done
