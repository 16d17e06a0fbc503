#!/bin/bash
# Starts stubs/server on port 8089 for the tests that read from it, runs the tests, stops the server.
cd "$(dirname "$0")/.."
java stubs/server/Server.java 8089 stubs/server/data &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
mvn -B test
