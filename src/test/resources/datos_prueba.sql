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
