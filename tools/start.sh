#!/bin/bash
# Starts stubs/server, then launches MainActivity under Robolectric pointed at it (src/test/.../AppStart.java):
# prints the home sections and saves a picture of the screen to target/home.png.
cd "$(dirname "$0")/.."
bash tools/test.sh -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dmaven.test.redirectTestOutputToFile=false | grep -E "^[^[ \t]" | grep -vE "Exception|Invalid ID|^WARN|^Robolectric"
