#!/bin/sh
# Reemplazo (stub) del programa que hace que un servidor tome sus novedades, que comanda otra
# máquina y no se reconstruye aquí. Sólo escribe el servidor y el servicio que recibió.
echo "Forzar novedades del servicio $2 en el servidor $1"
