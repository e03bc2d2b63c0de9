#!/usr/bin/env bash
# Starts the stubs/ server (stand-in for the app's outside servers) on 127.0.0.1:443 with a new
# keytool key, points the app's host names at it (target/stubs/hosts, read through the JVM's
# -Djdk.net.hosts.file set in pom.xml), runs the given command, then stops the server.
set -e
cd "$(dirname "$0")/.."
dir=target/stubs
rm -rf "$dir" && mkdir -p "$dir"
hosts="app-config.example service.example signatures.example"
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 30 -dname CN=stubs \
  -ext SAN=dns:app-config.example,dns:service.example,dns:signatures.example \
  -keystore "$dir/server.p12" -storetype PKCS12 -storepass stubpass 2>/dev/null
keytool -exportcert -rfc -alias stubs -keystore "$dir/server.p12" -storepass stubpass -file "$dir/server.cer" 2>/dev/null
keytool -importcert -noprompt -alias stubs -file "$dir/server.cer" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass stubpass >/dev/null 2>&1
echo "127.0.0.1 $hosts" > "$dir/hosts"
java stubs/Server.java "$dir/server.p12" stubpass stubs/data > "$dir/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for i in $(seq 150); do
  grep -q 'stubs server on' "$dir/server.log" && break
  kill -0 $pid 2>/dev/null || { cat "$dir/server.log"; exit 1; }
  sleep 0.2
done
"$@"
