#!/bin/bash
# Stands in for the app's backend: builds and starts the backend stand-in (stubs/server).
#   stubs/server/run.sh          prepare, then run the server in the foreground
#   stubs/server/run.sh prepare  only make target/server/{hosts,server.p12,truststore.jks,classes}
#   stubs/server/run.sh start    prepare, then start it in the background (used by mvn test), unless this
#                                build already answers; a running copy of other sources or certificate is stopped first
# The app (or a test JVM) reaches it with
#   -Djdk.net.hosts.file=target/server/hosts -Djavax.net.ssl.trustStore=target/server/truststore.jks
#   -Djavax.net.ssl.trustStorePassword=changeit
set -e
cd "$(dirname "$0")/../.."
D=target/server
PASS=changeit
mkdir -p $D/classes
# every host the app's code names, plus localhost, points at 127.0.0.1
HOSTS=$(grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main 2>/dev/null | sed 's|.*//||' | sort -u)
NEWHOSTS=$(printf '127.0.0.1 localhost\n'; for h in $HOSTS; do printf '127.0.0.1 %s\n' "$h"; done)
if [ ! -f $D/server.p12 ] || [ "$NEWHOSTS" != "$(cat $D/hosts 2>/dev/null)" ]; then
  rm -f $D/server.p12 $D/truststore.jks $D/server.crt
  SAN="dns:localhost,ip:127.0.0.1$(for h in $HOSTS; do printf ',dns:%s' "$h"; done)"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" \
    -ext "SAN=$SAN" -keystore $D/server.p12 -storetype PKCS12 -storepass $PASS -keypass $PASS >/dev/null 2>&1
  keytool -exportcert -rfc -alias server -keystore $D/server.p12 -storepass $PASS -file $D/server.crt >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file $D/server.crt -keystore $D/truststore.jks -storetype JKS -storepass $PASS >/dev/null 2>&1
  echo "$NEWHOSTS" > $D/hosts
fi
SUM=$(cat stubs/server/*.java stubs/server/seed.json | cksum)
if [ "$SUM" != "$(cat $D/classes.sum 2>/dev/null)" ]; then
  javac -nowarn -encoding UTF-8 -d $D/classes stubs/server/*.java
  echo "$SUM" > $D/classes.sum
fi
ID=$(cat stubs/server/*.java stubs/server/seed.json $D/server.p12 | cksum | tr ' ' _)
RUN="java -Dstandin.id=$ID -cp $D/classes Server $D/server.p12 $PASS stubs/server/seed.json"
answers() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
get() { (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET %s HTTP/1.0\r\n\r\n' "$1" >&3 && sed '1,/^\r$/d' <&3) 2>/dev/null; }
case "$1" in
  prepare) ;;
  start)
    if answers; then
      if [ "$(get /standin/id)" = "$ID" ]; then echo "backend stand-in already running"; exit 0; fi
      # a copy from other sources or another certificate: ask it to stop, then start this one
      get /standin/stop >/dev/null; for i in $(seq 50); do answers || break; sleep 0.1; done
    fi
    nohup $RUN > $D/server.log 2>&1 &
    for i in $(seq 100); do answers && { echo "backend stand-in started (log: $D/server.log)"; exit 0; }; sleep 0.2; done
    echo "backend stand-in did not start:"; cat $D/server.log; exit 1 ;;
  *) exec $RUN ;;
esac
