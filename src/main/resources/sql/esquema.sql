-- Esquema de la base que usa genericos, en su forma mínima: las tablas, vistas y funciones que
-- leen y escriben las clases de la biblioteca (esquemas sso y public).

CREATE SCHEMA IF NOT EXISTS sso;

-- no(b): verdadero si b es falso o nulo (p.ej. "no dado de baja").
CREATE FUNCTION public.no(boolean) RETURNS boolean LANGUAGE sql IMMUTABLE
    AS 'SELECT NOT coalesce($1, false)';
CREATE FUNCTION sso.no(boolean) RETURNS boolean LANGUAGE sql IMMUTABLE
    AS 'SELECT NOT coalesce($1, false)';

-- Motivos de bloqueo (MotivoBloqueo).
CREATE TABLE sso.motivos_bloqueos (
    id serial PRIMARY KEY,
    motivo text NOT NULL,
    baja_fisica boolean DEFAULT false
);

-- Personas (Persona), con las columnas de Desactivable y Bloqueable.
CREATE TABLE sso.personas (
    id serial PRIMARY KEY,
    cuil text NOT NULL,
    nombres text NOT NULL,
    apellidos text NOT NULL,
    vip boolean DEFAULT false,
    tiene_linea_movil boolean DEFAULT false,
    figura_en_directorio boolean DEFAULT true,
    firmo_res_464_2009 boolean DEFAULT false,
    activo boolean DEFAULT true,
    fecha_ultima_baja timestamp,
    bloqueado boolean DEFAULT false,
    cant_bloqueos_heredados integer DEFAULT 0,
    id_motivo_ultimo_bloqueo integer,
    detalle_ultimo_bloqueo text,
    fecha_ultimo_bloqueo timestamp,
    baja_fisica boolean DEFAULT false
);

-- Ubicaciones físicas (UbicacionFisica) y ubicaciones de las personas (Ubicacion).
CREATE TABLE public.ubicaciones_fisicas_propias (
    id serial PRIMARY KEY,
    nombre text NOT NULL UNIQUE,
    direccion text NOT NULL,
    id_ambito integer NOT NULL,
    baja_fisica boolean DEFAULT false
);

CREATE TABLE sso.rel_persona_ubicacion (
    id serial PRIMARY KEY,
    id_persona integer NOT NULL,
    oficina text,
    interno text,
    id_ubicacion integer,
    baja_fisica boolean DEFAULT false
);

-- Usuarios (Usuario).
CREATE TABLE sso.usuarios (
    id serial PRIMARY KEY,
    login text NOT NULL UNIQUE,
    contrasena_cifrada text,
    contrasenas_anteriores text,
    fecha_expiracion_contrasena timestamp DEFAULT now(),
    debe_cambiar_contrasena boolean DEFAULT false,
    id_persona integer,
    cuenta_institucional boolean DEFAULT false,
    activo boolean DEFAULT true,
    fecha_ultima_baja timestamp,
    bloqueado boolean DEFAULT false,
    cant_bloqueos_heredados integer DEFAULT 0,
    id_motivo_ultimo_bloqueo integer,
    detalle_ultimo_bloqueo text,
    fecha_ultimo_bloqueo timestamp,
    baja_fisica boolean DEFAULT false
);

CREATE VIEW sso.usuarios_totales_sin_password AS
    SELECT id, login, fecha_expiracion_contrasena, debe_cambiar_contrasena, id_persona,
           cuenta_institucional, activo, fecha_ultima_baja, bloqueado, cant_bloqueos_heredados,
           id_motivo_ultimo_bloqueo, detalle_ultimo_bloqueo, fecha_ultimo_bloqueo, baja_fisica
    FROM sso.usuarios;

-- Áreas (Area) y áreas afectadas (AreaAfectada).
CREATE TABLE sso.areas (
    id serial PRIMARY KEY,
    nombre text NOT NULL,
    codep text,
    descr_corta text,
    descr_larga text,
    activo boolean DEFAULT true,
    fecha_ultima_baja timestamp,
    bloqueado boolean DEFAULT false,
    cant_bloqueos_heredados integer DEFAULT 0,
    id_motivo_ultimo_bloqueo integer,
    detalle_ultimo_bloqueo text,
    fecha_ultimo_bloqueo timestamp,
    baja_fisica boolean DEFAULT false
);

CREATE TABLE public.areas_afectadas (
    id serial PRIMARY KEY,
    nombre text NOT NULL,
    codep text NOT NULL,
    descr_corta text NOT NULL,
    id_area_sso integer NOT NULL,
    UNIQUE (nombre, codep, id_area_sso)
);

-- Personas afectadas (PersonaAfectada).
CREATE TABLE public.personas_afectadas (
    id serial PRIMARY KEY,
    id_persona_sso integer,
    nombres text NOT NULL,
    apellidos text NOT NULL,
    cuil text NOT NULL,
    oficina text,
    interno text,
    id_ubicacion integer,
    vip boolean DEFAULT false,
    id_usr integer,
    id_area_afect integer
);

-- Servidores (Servidor), sus sistemas operativos y su software.
CREATE TABLE public.sistemas_operativos (
    id serial PRIMARY KEY,
    nombre text NOT NULL,
    version text NOT NULL,
    baja_fisica boolean DEFAULT false
);

CREATE TABLE public.software_servidor (
    id serial PRIMARY KEY,
    nombre text NOT NULL,
    version text NOT NULL,
    baja_fisica boolean DEFAULT false
);

CREATE TABLE public.servidores (
    id serial PRIMARY KEY,
    nombre text NOT NULL UNIQUE,
    ip text NOT NULL,
    tipo_sis_op char(1),
    id_so integer,
    virtual boolean DEFAULT false,
    baja_fisica boolean DEFAULT false
);

CREATE TABLE public.rel_software_servidor (
    id_servidor integer NOT NULL,
    id_software integer NOT NULL
);

-- Bajas físicas pendientes (PersistenteEnBD.baja_fisica).
CREATE TABLE public.bajas_pendientes (
    id_baja serial PRIMARY KEY,
    tabla text NOT NULL,
    id integer NOT NULL,
    id_servicio integer,
    fecha timestamp DEFAULT now()
);

-- Logs (Logueador).
CREATE TABLE public.aplicaciones_logueadas (
    id serial PRIMARY KEY,
    nombre text UNIQUE
);

CREATE TABLE public.logs (
    id serial PRIMARY KEY,
    fecha timestamp DEFAULT now(),
    usuario text,
    id_aplicacion integer,
    que text
);

-- Servicios, sus servidores y las novedades (ManejadorDeNovedades, RelacionadorServicioServidor).
CREATE TABLE public.servicios (
    id serial PRIMARY KEY,
    nombre text NOT NULL UNIQUE
);

CREATE TABLE public.rel_servicio_servidor (
    id_servicio integer NOT NULL,
    id_servidor integer NOT NULL,
    calidad text
);

CREATE TABLE public.servicios_interesados (
    id_interesante integer NOT NULL,
    id_interesado integer NOT NULL
);

CREATE TABLE public.novedades (
    id serial PRIMARY KEY,
    fecha timestamp DEFAULT now(),
    sentido char(1) NOT NULL,
    datos text,
    id_servidor integer NOT NULL,
    id_servicio_destinatario integer NOT NULL,
    id_servicio integer NOT NULL,
    datos_id text
);

CREATE VIEW sso.listado_novedades AS
    SELECT n.id, s.nombre AS servidor, sv.nombre AS servicio_destinatario
    FROM public.novedades n
    JOIN public.servidores s ON s.id = n.id_servidor
    JOIN public.servicios sv ON sv.id = n.id_servicio_destinatario;

CREATE VIEW public.servidores_servicios AS
    SELECT sv.nombre AS servicio, s.id AS id_servidor, s.nombre, s.ip, r.calidad
    FROM public.rel_servicio_servidor r
    JOIN public.servicios sv ON sv.id = r.id_servicio
    JOIN public.servidores s ON s.id = r.id_servidor
    WHERE public.no(s.baja_fisica);

-- Las tablas de los servicios que conoce InstanciadorServicios (individuales, grupales y de
-- área), con las columnas de Bloqueable; para los individuales, la tabla de funcionalidades de
-- AplicacionConFuncionalidades y la vista de sus usuarios (Usuario(con, login, servicio)).
DO $$
DECLARE
    s record;
    vista text;
BEGIN
    FOR s IN SELECT * FROM (VALUES
        ('casillas_de_correo_e', 'Casilla de correo-e', 'id_usr'),
        ('comdoc_i', 'ComDoc I', 'id_usr'),
        ('comdoc_ii', 'ComDoc II', 'id_usr'),
        ('comdoc_iii', 'ComDoc III', 'id_usr'),
        ('direcciones_de_correo_e', 'Dirección de correo-e', 'id_usr'),
        ('discos_remotos_personales', 'Disco remoto personal', 'id_usr'),
        ('expedientes', 'Expedientes', 'id_usr'),
        ('logueo_en_dominio_smb', 'Logueo en dominio SMB', 'id_usr'),
        ('maquinas', 'Máquinas', 'id_usr'),
        ('interfaz_hacienda', 'Interfaz Hacienda', 'id_usr'),
        ('mecondav', 'DrabevikDAV-Bloqueo Intranet', 'id_usr'),
        ('asa_monitor', 'ASA Monitor', 'id_usr'),
        ('proxies', 'Proxy', 'id_usr'),
        ('sso', 'SSO', 'id_usr'),
        ('logueo_a_servidores', 'Logueo en servidores', 'id_usr'),
        ('web_vpn', 'Acceso vía WebVPN', 'id_usr'),
        ('wireless', 'Acceso Wireless', 'id_usr'),
        ('partes_tecnicos', 'Partes técnicos', 'id_usr'),
        ('servidor_ejecucion', 'Servidor de ejecución de programas', 'id_usr'),
        ('acceso_url', 'Acceso por URL', 'id_usr'),
        ('squid_logs', 'Squid logs', 'id_usr'),
        ('ralman', 'Router access lists management', 'id_usr'),
        ('jabber', 'Cuenta Jabber', 'id_usr'),
        ('incidentes', 'Sistema de registro de incidentes', 'id_usr'),
        ('base_de_conocimientos', 'Base de conocimientos', 'id_usr'),
        ('crm', 'CRM', 'id_usr'),
        ('bitacora_sala_servidores', 'Bitácora de las salas de servidores', 'id_usr'),
        ('control_ups', 'Control de UPS', 'id_usr'),
        ('novedades_personal', 'Novedades de personal', 'id_usr'),
        ('proxypool', 'Pool de proxies', 'id_usr'),
        ('permisos_web', 'Permiso web', 'id_usr'),
        ('media_wiki', 'Media Wiki', 'id_usr'),
        ('servicios_internos_operaciones', 'Servicios Internos del Sector Operaciones', 'id_usr'),
        ('registro_inversiones', 'Registro de inversiones públicas', 'id_usr'),
        ('web_vpn_ssl', 'Acceso vía WebVPNSSL', 'id_usr'),
        ('discos_remotos_grupales', 'Disco remoto grupal', 'id_grupo'),
        ('permiso_sobre_path_grupal', 'Permiso sobre path grupal', 'id_grupo'),
        ('comdoc_i_areas', 'ComDoc I', 'id_area'),
        ('comdoc_ii_areas', 'ComDoc II', 'id_area'),
        ('comdoc_iii_areas', 'ComDoc III', 'id_area')
    ) AS t(tabla, descripcion, titular)
    LOOP
        EXECUTE format('CREATE TABLE sso.%I (id serial PRIMARY KEY, %I integer NOT NULL, '
            'comentario text, bloqueado boolean DEFAULT false, cant_bloqueos_heredados integer DEFAULT 0, '
            'id_motivo_ultimo_bloqueo integer, detalle_ultimo_bloqueo text, fecha_ultimo_bloqueo timestamp, '
            'baja_fisica boolean DEFAULT false)', s.tabla, s.titular);
        INSERT INTO public.servicios (nombre) VALUES (s.descripcion) ON CONFLICT DO NOTHING;
        IF s.titular = 'id_usr' THEN
            EXECUTE format('CREATE TABLE sso.%I (id_ap integer NOT NULL, funcionalidad text NOT NULL, '
                'habilitado boolean DEFAULT true)', 'funcionalidad_' || s.tabla);
            vista := 'usuarios_' || translate(replace(lower(s.descripcion), ' ', '_'), 'áéíóúüñ-', 'aeiouun_');
            EXECUTE format('CREATE VIEW sso.%I AS SELECT u.* FROM sso.usuarios u WHERE u.id IN '
                '(SELECT id_usr FROM sso.%I WHERE sso.no(baja_fisica))', vista, s.tabla);
        END IF;
    END LOOP;
END
$$;

ALTER TABLE sso.direcciones_de_correo_e ADD COLUMN direccion text NOT NULL,
    ADD COLUMN de_notificacion boolean DEFAULT false;

-- Feriados (Feriado) y feriados conceptuales (ManejadorFeriados), con los feriados nacionales.
CREATE TABLE public.feriados (
    id serial PRIMARY KEY,
    fecha timestamp NOT NULL,
    motivo text
);

CREATE TABLE public.feriados_conceptuales (
    id serial PRIMARY KEY,
    dia integer,
    mes integer,
    tipo text NOT NULL,
    motivo text NOT NULL,
    ano_inicio integer NOT NULL,
    ano_fin integer DEFAULT 0
);

INSERT INTO public.feriados_conceptuales (dia, mes, tipo, motivo, ano_inicio, ano_fin) VALUES
    (1, 1, 'Inamovible', 'Año Nuevo', 1900, 0),
    (0, 0, 'Carnaval', 'Lunes de Carnaval', 2011, 0),
    (0, 0, 'Carnaval', 'Martes de Carnaval', 2011, 0),
    (24, 3, 'Inamovible', 'Día Nacional de la Memoria por la Verdad y la Justicia', 2006, 0),
    (2, 4, 'Inamovible', 'Día del Veterano y de los Caídos en la Guerra de Malvinas', 2001, 0),
    (0, 0, 'Semana Santa', 'Viernes Santo', 1900, 0),
    (1, 5, 'Inamovible', 'Día del Trabajador', 1900, 0),
    (25, 5, 'Inamovible', 'Día de la Revolución de Mayo', 1900, 0),
    (17, 6, 'Pasa Lunes', 'Paso a la Inmortalidad del Gral. Martín Miguel de Güemes', 2016, 0),
    (20, 6, 'Inamovible', 'Paso a la Inmortalidad del Gral. Manuel Belgrano', 2011, 0),
    (0, 6, '3er Lunes', 'Paso a la Inmortalidad del Gral. Manuel Belgrano', 1900, 2010),
    (9, 7, 'Inamovible', 'Día de la Independencia', 1900, 0),
    (0, 8, '3er Lunes', 'Paso a la Inmortalidad del Gral. José de San Martín', 1900, 2016),
    (17, 8, 'Pasa Lunes', 'Paso a la Inmortalidad del Gral. José de San Martín', 2017, 0),
    (0, 10, '2do Lunes', 'Día del Respeto a la Diversidad Cultural', 1900, 2016),
    (12, 10, 'Pasa Lunes', 'Día del Respeto a la Diversidad Cultural', 2017, 0),
    (0, 11, '4to Lunes', 'Día de la Soberanía Nacional', 2010, 2016),
    (20, 11, 'Pasa Lunes', 'Día de la Soberanía Nacional', 2017, 0),
    (8, 12, 'Inamovible', 'Inmaculada Concepción de María', 1900, 0),
    (25, 12, 'Inamovible', 'Navidad', 1900, 0);

-- Tiempo hábil entre dos fechas: las horas laborales (de hora_inicio a hora_fin) de los días de
-- semana que no son feriados.
CREATE FUNCTION public.calcular_horas_habiles(desde timestamp, hasta timestamp,
        hora_inicio time, hora_fin time) RETURNS interval LANGUAGE sql STABLE AS $$
    SELECT coalesce(sum(greatest(least(hasta, d + hora_fin) - greatest(desde, d + hora_inicio),
                                 interval '0')), interval '0')
    FROM generate_series(desde::date, hasta::date, interval '1 day') AS d
    WHERE extract(isodow FROM d) < 6
      AND d::date NOT IN (SELECT fecha::date FROM public.feriados)
$$;

-- Tiempo hábil trabajado: el primer día cuenta desde el comienzo real hasta hora_fin y el último
-- desde hora_inicio hasta el fin real, sean o no hábiles; los días intermedios, como en
-- calcular_horas_habiles. Dentro de un mismo día cuenta todo el intervalo.
CREATE FUNCTION public.calcular_horas_habiles_trabajadas(desde timestamp, hasta timestamp,
        hora_inicio time, hora_fin time) RETURNS interval LANGUAGE sql STABLE AS $$
    SELECT CASE WHEN desde::date = hasta::date THEN hasta - desde
        ELSE greatest(desde::date + hora_fin - desde, interval '0')
             + greatest(hasta - (hasta::date + hora_inicio), interval '0')
             + public.calcular_horas_habiles(desde::date + 1, hasta::date, hora_inicio, hora_fin)
        END
$$;
