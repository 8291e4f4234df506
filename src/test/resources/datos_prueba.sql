-- Datos de prueba de los tests (se cargan después de esquema.sql).

INSERT INTO public.ubicaciones_fisicas_propias (id, nombre, direccion, id_ambito) VALUES
    (1, 'Sede Central', 'Av. Siempreviva 742', 1),
    (2, 'Anexo', 'Calle Falsa 123', 2);
SELECT setval(pg_get_serial_sequence('public.ubicaciones_fisicas_propias', 'id'), 100);

INSERT INTO sso.personas (id, cuil, nombres, apellidos) VALUES
    (24689, '20-22644912-5', 'Lucio Benito', 'Ferrer'),
    (24721, '27-11111111-4', 'Ana', 'Pérez');
SELECT setval(pg_get_serial_sequence('sso.personas', 'id'), 30000);

INSERT INTO sso.rel_persona_ubicacion (id, id_persona, oficina, interno, id_ubicacion) VALUES
    (1, 24689, '101', '1234', 1),
    (2, 24721, '202', '5678', 2);
SELECT setval(pg_get_serial_sequence('sso.rel_persona_ubicacion', 'id'), 100);

INSERT INTO public.sistemas_operativos (id, nombre, version) VALUES
    (0, 'Debian', '12'),
    (1, 'FreeBSD', '14.1');
SELECT setval(pg_get_serial_sequence('public.sistemas_operativos', 'id'), 100);

INSERT INTO public.feriados (fecha, motivo) VALUES
    ('2010-05-01', 'Día del Trabajador'),
    ('2010-05-25', 'Día de la Revolución de Mayo');

-- Motivos de bloqueo (el 3 no existe, para el arreglo con huecos).
INSERT INTO sso.motivos_bloqueos (id, motivo) VALUES
    (1, 'Intentos incorrectos de acceso'),
    (2, 'Pedido del jefe d''área'),
    (4, 'Baja de la persona');
SELECT setval(pg_get_serial_sequence('sso.motivos_bloqueos', 'id'), 100);

-- Usuarios: lucio_drabevik (contraseña Tq8.vWz3k, vigente, con CRM y dos direcciones de correo) y
-- ana_drabevik (contraseña Ab9.cDe7f, expirada, sin servicios ni correo).
INSERT INTO sso.usuarios (id, login, contrasena_cifrada, fecha_expiracion_contrasena, id_persona) VALUES
    (100, 'lucio_drabevik', '{SHA}BwWRvoR1QhW7eis9+Ia1/qH2Z44=', now() + interval '1 year', 24689),
    (101, 'ana_drabevik', '{SHA}urXoVt8Nz9ktKEkGwXF4YyaYtM0=', now() - interval '1 day', 24721);
SELECT setval(pg_get_serial_sequence('sso.usuarios', 'id'), 1000);

INSERT INTO sso.crm (id, id_usr) VALUES (1, 100);
INSERT INTO sso.funcionalidad_crm (id_ap, funcionalidad, habilitado) VALUES (1, 'ver', true);
SELECT setval(pg_get_serial_sequence('sso.crm', 'id'), 100);

INSERT INTO sso.direcciones_de_correo_e (id_usr, direccion, de_notificacion) VALUES
    (100, 'lucio@correo.example', true),
    (100, 'lucio.personal@correo.example', false);

-- Áreas: SISTEMAS@DRABEVIK es el área madre de REDES@DRABEVIK según su codep.
INSERT INTO sso.areas (id, nombre, codep, descr_corta, descr_larga) VALUES
    (1, 'SISTEMAS@DRABEVIK', '4500000000', 'Sistemas', 'Dirección de Sistemas'),
    (2, 'REDES@DRABEVIK', '4512345678', 'Redes', 'Departamento de Redes');
SELECT setval(pg_get_serial_sequence('sso.areas', 'id'), 100);

-- Servicios grupales y de área, para instanciarlos.
INSERT INTO sso.discos_remotos_grupales (id_grupo, comentario) VALUES (7, 'disco del grupo 7');
INSERT INTO sso.comdoc_i_areas (id_area, comentario) VALUES (1, 'ComDoc de Sistemas');

-- Servidores de los servicios: CRM corre en srv1; SSO, interesado en CRM, en srv1 y srv2.
INSERT INTO public.servidores (id, nombre, ip) VALUES
    (1, 'srv1.example', '10.1.1.1'),
    (2, 'srv2.example', '10.1.1.2');
SELECT setval(pg_get_serial_sequence('public.servidores', 'id'), 100);
INSERT INTO public.rel_servicio_servidor (id_servicio, id_servidor, calidad)
    SELECT s.id, v.id_servidor, v.calidad FROM public.servicios s
    JOIN (VALUES ('CRM', 1, 'produccion'), ('SSO', 1, 'produccion'), ('SSO', 2, 'desarrollo'))
        AS v(servicio, id_servidor, calidad) ON v.servicio = s.nombre;
INSERT INTO public.servicios_interesados (id_interesante, id_interesado)
    SELECT a.id, b.id FROM public.servicios a, public.servicios b WHERE a.nombre = 'CRM' AND b.nombre = 'SSO';
