--liquibase formatted sql

--changeset bsb:1
create table dictionary (
    id bigserial primary key,
    code varchar(100) not null unique,
    name varchar(500),
    is_system_dict boolean not null default false
);

create table dictionary_element (
    id bigserial primary key,
    dict_id bigint not null references dictionary (id),
    code varchar(100) not null,
    value varchar(1000),
    params jsonb,
    valid_from date,
    valid_until date,
    sys_status char(1) not null default 'A',
    unique (dict_id, code)
);

create table operator (
    id bigserial primary key,
    ext_id varchar(100) not null unique,
    login varchar(200),
    name varchar(500),
    snils varchar(20),
    ra varchar(100),
    roles jsonb,
    filial_id bigint references dictionary_element (id),
    office_id bigint references dictionary_element (id),
    sys_created timestamptz not null default now()
);

create table profile (
    id bigserial primary key,
    abs_id varchar(100),
    client_id varchar(100),
    cif_id varchar(100),
    status char(1) not null default 'N',
    type char(1) not null default 'N',
    context jsonb,
    last_update timestamptz,
    last_client_id bigint,
    deactivated timestamptz,
    locked_until timestamptz,
    sys_status char(1) not null default 'A',
    sys_created timestamptz not null default now(),
    unique (abs_id, client_id)
);
create index profile_cif_id on profile (cif_id);

create table client (
    id bigserial primary key,
    profile_id bigint references profile (id),
    fio varchar(500),
    birth_date date,
    sys_created timestamptz not null default now()
);

create table session (
    id bigserial primary key,
    tracking_id uuid not null unique,
    operator_id bigint references operator (id),
    client_id bigint references client (id),
    profile_id bigint references profile (id),
    ip_address varchar(100),
    status char(1) not null default 'N',
    system varchar(10),
    efr_session_id varchar(200),
    bsb_data text,
    token_data text,
    context jsonb,
    sys_created timestamptz not null default now(),
    sys_updated timestamptz not null default now()
);
create index session_system_efr_session_id on session (system, efr_session_id);

-- session -1 stands for the system in the events that no user caused
insert into session (id, tracking_id, status) values (-1, '00000000-0000-0000-0000-000000000000', 'C');

create table process (
    id bigserial primary key,
    session_id bigint not null references session (id),
    type varchar(50) not null,
    status varchar(20) not null,
    result boolean,
    is_activation boolean not null default false,
    sys_created timestamptz not null default now(),
    finish_time timestamptz
);

create table operation (
    id bigserial primary key,
    process_id bigint references process (id),
    session_id bigint references session (id),
    type varchar(50) not null,
    status varchar(20) not null,
    result boolean,
    message text,
    payload jsonb,
    context jsonb,
    sys_created timestamptz not null default now(),
    sys_updated timestamptz not null default now()
);

create table request (
    id bigint primary key references operation (id),
    ext_id varchar(100),
    request_body text,
    answer_body text,
    answer_received timestamptz,
    sys_created timestamptz not null default now()
);
create index request_ext_id on request (ext_id);

create table event (
    id bigserial primary key,
    type varchar(50) not null,
    session_id bigint not null references session (id),
    operation_id bigint references operation (id),
    profile_id bigint references profile (id),
    result boolean not null,
    message text,
    object_id varchar(200),
    object_title varchar(500),
    attributes jsonb,
    sys_created timestamptz not null default now()
);
create index event_sys_created on event (sys_created);

create table file (
    id bigserial primary key,
    ext_id uuid not null unique,
    profile_id bigint references profile (id),
    operation_id bigint references operation (id),
    type varchar(20) not null,
    content_type varchar(100),
    actual boolean not null default true,
    sys_created timestamptz not null default now()
);

create table agreement (
    id bigserial primary key,
    profile_id bigint not null references profile (id),
    type varchar(20) not null,
    agree_date timestamptz,
    sys_status char(1) not null default 'A',
    sys_created timestamptz not null default now()
);

-- a value takes effect from valid_from: a row waits as 'D' until UpdateSettings makes it 'A'
create table settings (
    id bigserial primary key,
    code varchar(200) not null,
    value text,
    operator_id bigint references operator (id),
    valid_from timestamptz not null default now(),
    sys_status char(1) not null default 'D',
    sys_created timestamptz not null default now()
);

create table service_mock (
    id bigserial primary key,
    service_type varchar(50) not null,
    xpath text,
    value text,
    response text not null,
    ord integer not null default 0
);

create table etl_report (
    id bigserial primary key,
    type varchar(50) not null,
    md5 varchar(64),
    file_name varchar(500),
    timestamp timestamptz not null default now(),
    result boolean
);

insert into dictionary (code, name, is_system_dict) values
    ('serviceType', 'Банковские операции', false),
    ('employees', 'Сотрудники', true),
    ('filial', 'Филиалы', false),
    ('office', 'Дополнительные офисы', false);
