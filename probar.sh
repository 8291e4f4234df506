#!/usr/bin/env bash
# Compila genericos y corre todos sus tests en un checkout limpio. Se corre como root.
# Se asegura de que PostgreSQL esté corriendo (lo instala si falta), crea el rol genericos si no
# existe, crea de nuevo la base genericos_prueba con el esquema y los datos de prueba, levanta el
# servidor SMTP de prueba (aiosmtpd en 127.0.0.1:25, que deja el correo en target/correo/), corre
# "mvn -B verify", detiene lo que levantó y sale con el estado de Maven.
set -u
cd "$(dirname "$0")" || exit 2
raiz=$(pwd)

como_postgres() { (cd / && runuser -u postgres -- "$@"); }

# PostgreSQL
if [ -z "$(ls /etc/postgresql 2>/dev/null)" ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null || exit 2
fi
version_pg=$(ls /etc/postgresql | sort -V | tail -n 1)
pg_iniciado=0
if ! pg_ctlcluster "$version_pg" main status >/dev/null 2>&1; then
    pg_ctlcluster --skip-systemctl-redirect "$version_pg" main start || exit 2
    pg_iniciado=1
fi

# Rol y base de prueba, con el esquema y los datos
if ! como_postgres psql -tAc "SELECT 1 FROM pg_roles WHERE rolname='genericos'" | grep -q 1; then
    como_postgres psql -q -c "CREATE ROLE genericos LOGIN PASSWORD 'genericos'" || exit 2
fi
como_postgres psql -q -c "DROP DATABASE IF EXISTS genericos_prueba WITH (FORCE)" \
    -c "CREATE DATABASE genericos_prueba OWNER genericos" || exit 2
PGPASSWORD=genericos psql -q -h 127.0.0.1 -U genericos -d genericos_prueba -v ON_ERROR_STOP=1 \
    -f src/main/resources/sql/esquema.sql -f src/test/resources/datos_prueba.sql || exit 2

# Servidor SMTP de prueba
if ! /usr/bin/python3 -c "import aiosmtpd" 2>/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq python3-aiosmtpd >/dev/null || exit 2
fi
rm -rf target/correo
mkdir -p target
/usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:25 -c aiosmtpd.handlers.Mailbox "$raiz/target/correo" &
pid_smtp=$!
sleep 1

mvn -B verify
estado=$?

kill "$pid_smtp" 2>/dev/null
wait "$pid_smtp" 2>/dev/null
if [ "$pg_iniciado" = 1 ]; then
    pg_ctlcluster --skip-systemctl-redirect "$version_pg" main stop
fi
exit "$estado"
