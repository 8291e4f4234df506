#!/bin/sh
# Para TestEjecutorExterno: espera $1 segundos y después escribe $2.
sleep "$1"
echo "$2"
