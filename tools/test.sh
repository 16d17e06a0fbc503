#!/bin/bash
# Starts stubs/server on port 8089 for the tests that read from it, runs the tests, stops the server.
cd "$(dirname "$0")/.."
java stubs/server/Server.java 8089 stubs/server/data &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 60); do (echo > /dev/tcp/127.0.0.1/8089) 2>/dev/null && break; sleep 0.5; done
mvn -B test "$@"
