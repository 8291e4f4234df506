#!/usr/bin/env bash
# Compila la biblioteca (sin tests) y corre el ejemplo con conf/genericos.properties.
# Uso: ejemplo/correr.sh CUIL CONTRASEÑA AÑO
set -eu
cd "$(dirname "$0")/.."
mvn -B -q -Dstyle.color=never -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
mkdir -p target/ejemplo
javac -encoding UTF-8 -d target/ejemplo -cp "$cp" ejemplo/Ejemplo.java
java -cp "target/ejemplo:$cp" Ejemplo "$@"
