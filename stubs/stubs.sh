#!/usr/bin/env bash
# Starts and stops the stand-ins (StubServer.java beside this file) on 127.0.0.1:443.
#   stubs.sh start   on first use makes the certificate, trust store and hosts file in stubs/run
#                    (git ignores it), then starts the server in the background and waits until it listens
#   stubs.sh stop    stops it by its pid
set -eu
cd "$(dirname "$0")"
run=run
hosts="cognito-identity.us-east-1.amazonaws.com s3-us-west-1.amazonaws.com s3.amazonaws.com api.timeclock.example localhost"
stop() {
    if [ -f $run/server.pid ]; then
        kill "$(cat $run/server.pid)" 2>/dev/null || true
        rm -f $run/server.pid
    fi
}
case "${1:-}" in
start)
    mkdir -p $run
    if [ ! -f $run/truststore.p12 ]; then
        san=$(printf 'dns:%s,' $hosts)
        keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
            -ext "SAN=${san%,}" -keystore $run/server.p12 -storetype PKCS12 -storepass changeit
        keytool -exportcert -rfc -alias stubs -keystore $run/server.p12 -storepass changeit -file $run/server.cer
        keytool -importcert -noprompt -alias stubs -file $run/server.cer \
            -keystore $run/truststore.p12 -storetype PKCS12 -storepass changeit
        for h in $hosts; do echo "127.0.0.1 $h"; done > $run/hosts
    fi
    stop
    java StubServer.java $run > $run/server.log 2>&1 &
    echo $! > $run/server.pid
    for _ in $(seq 150); do
        grep -q listening $run/server.log && exit 0
        kill -0 "$(cat $run/server.pid)" 2>/dev/null || break
        sleep 0.2
    done
    echo "the stand-ins did not start; see stubs/run/server.log" >&2
    cat $run/server.log >&2
    exit 1
    ;;
stop)
    stop
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
