#!/usr/bin/env bash
# Plays the host's part for one adapter: ./example.sh PART CLASS [--bid|--bidinfo] [--consent=true|false] [key=value ...] [local.key=value ...]
# CLASS may also be an init manager (inits it) or an init config (its plain arguments go to its constructor).
set -euo pipefail
cd "$(dirname "$0")"
part=$1; shift
mvn -q -B package -DskipTests -pl "example,$part" -am dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2
cp="example/target/classes:$(cat example/target/cp.txt):example/target/monitor/classes.jar:$part/target/classes:$(cat "$part/target/cp.txt")"
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stdout -cp "$cp" com.anythink.example.Main "$@"
