#!/bin/sh
# The start: builds the app, starts the stand-in server from stubs/ where the app calls it
# (http://127.0.0.1:80/transfer), launches the launcher activity under Robolectric, runs the
# startup chain to the home tab and draws the screen to target/start/home.png.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package
java -cp target/classes server.StandInServer 80 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=StartApp
